/*
 * Mutable float rectangle with public fields. Its geometry methods either change it in place
 * (move, inset, grow, add) or return a new Rect (intersection, union). A width or height of zero
 * or less makes it empty, and contains treats the right and bottom edges as outside.
 */
package ceej.cwt;

public final class Rect {

		public float x;
		public float y;
		public float width;
		public float height;

		public Rect() { }
		public Rect(Rect p) {
			x = p.x; y = p.y; width = p.width; height = p.height;
		}
		public Rect(float x, float y, float w, float h) {
			this.x = x; this.y = y; this.width = w; this.height = h;
		}
		public void set(float x, float y, float w, float h) {
			this.x = x; this.y = y; this.width = w; this.height = h;
		}
		public void moveto(float x, float y) { this.x = x; this.y = y; }
		public void move(float dx, float dy) { x += dx; y += dy; }
		public void setSize(int w, int h) { width = w; height = h; }
		/**
		 * Shrinks from both sides, so the width drops by twice dx; for example, width 10 inset by
		 * 2 moves x by 2 and leaves width 6.
		 */
		public void inset(float dx, float dy) {
			x += dx; y += dy; width -= dx + dx; height -= dy + dy;
		}
		/**
		 * Half-open test: with x 0 and width 10, the point 10 is outside but 9.5 is inside.
		 */
		public boolean contains(float x, float y) {
			return ( (x >= this.x)
					 && (y >= this.y)
					 && (x -this.x) < this.width
					 && (y - this.y) < this.height);
		}
		public boolean inside(float x, float y) {
			return contains(x, y);
		}
		public boolean intersects(Rect p) {

		/* If this rectangle intersects another rectangle. */

			return !(isEmpty() || p.isEmpty())
						&& !(x >= p.x + p.width ||
							 p.x >= x + width ||
							 y >= p.y + p.height ||
							 p.y >= y + height);
		}
		public Rect intersection(Rect p) {

		/* Computes the rectangle resulting from when two
		rectangles intersect. */

			if (isEmpty() || p.isEmpty())
				return new Rect();
			// Rectangles whose edges only touch count as not overlapping and give an empty Rect.
			if (x >= p.x + p.width ||
				p.x >= x + width ||
				y >= p.y + p.height ||
				p.y >= y + height)
				return new Rect();
			float x0 = Math.max(x, p.x);
			float x1 = Math.min(x + width, p.x + p.width);
			float y0 = Math.max(y, p.y);
			float y1 = Math.min(y + height, p.y + p.height);
			return new Rect(x0, y0, x1 - x0, y1 - y0);
		}
		public Rect union(Rect p) {

		/* Computes the minimum bounding rectangle enclosing
		both this and the argument rectangle. */

			Rect q = new Rect(this);
			q.add(p);
			return q;
		}
		/**
		 * Grows the rectangle to include the point, counting it as one unit wide. With x 0 and
		 * width 10, point 15 gives width 16; point -3 gives x -3 and width 13.
		 */
		public void add(float x, float y) {
			if (x < this.x) {
				float dx = this.x - x;
				this.x -= dx; width += dx;
			}
			else if (x >= this.x + width)
				width = x - this.x + 1;
			if (y < this.y) {
				float dy = this.y - y;
				this.y -= dy; height += dy;
			}
			else if (y >= this.y + height)
				height = y - this.y + 1;
		}
		/**
		 * Subtracting 1 gives the last covered unit, and add(float, float) widens by one again, so
		 * integer bounds are covered exactly.
		 */
		public void add(Rect p) {
			add(p.x, p.y);
			add(p.x + p.width - 1, p.y + p.height - 1);
		}
		public void grow(int dx, int dy) {
			x -= dx; y -= dy; width += dx + dx; height += dy + dy;
		}
		public boolean isEmpty() { return width <= 0 || height <= 0; }
		public int hashCode() { return (int) x ^ (int) y ^ (int) width * (int) height; }
		public boolean equals(Object o) {
			if (!(o instanceof Rect))
				return false;
			Rect r = (Rect) o;
			return x == r.x && y == r.y && width == r.width && height == r.height;
		}
		public String toString() {
			return getClass().getName() + "[x="
				 + x + ",y=" + y
				 + ",width=" + width
				 + ",height=" + height
				 + "]";
		}
	};
