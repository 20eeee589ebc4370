/*
 * Full-screen widget that has the user tap five crosshair targets to calibrate a touch screen. The
 * constructor lays out the targets and captures the mouse. handleMouseEvent records each tap,
 * moves to the next target and repaints the old and new crosshair areas. After the fifth tap it
 * passes the coordinates to the desktop: on acceptance the static calibok flag is set and the
 * thread waiting in doCalibration is woken, otherwise the sequence restarts. main runs calibration
 * and then may launch another class's main.
 */
package ceej.cwt;

import ceej.cwt.effects.LinearGradientShader;

import java.lang.reflect.InvocationTargetException;

/// UI for touch-screen calibration.
public class Calibrator extends Widget{

	public static final int INSET = 20;
	public static final int TRANSFORMATION_UNITS_PER_PIXEL = 4;
	
	public static final String CAPTION = "align screen";
	public static final String[] DESC = {
		"Tap the target firmly and accurately", 
		"at each location on the screen. The", 
		"target will continue to move until",
		"the screen is aligned."};

	/**
	 * The single open calibration window; doCalibration opens a new one only while this is null.
	 */
	static Widget window;

	Desktop desktop = Desktop.getDesktop();
	Attribute attr = new Attribute();
	Attribute crossAttr = new Attribute();
	Attribute captionAttr = new Attribute();
	Attribute captionAttrText = new Attribute();
	IntRect bounds = Desktop.getDesktop().getScreenBounds();

	/**
	 * Per-target record: crosshair position in pixels, summed and then averaged tap samples, the
	 * crosshair scaled by TRANSFORMATION_UNITS_PER_PIXEL, and the raw release position.
	 */
	class Data{
		int points;
		int cross_x;
		int cross_y;
		int data_x;
		int data_y;
		int screen_x;
		int screen_y;
		int device_x;
		int device_y;
	}

	Data cps_center = new Data();
	Data cps_ul = new Data();
	Data cps_ur = new Data();
	Data cps_lr = new Data();
	Data cps_ll = new Data();
	Data old_data;
	/**
	 * Targets are visited in this order: center, upper left, lower left, lower right, upper right.
	 */
	Data[] data = new Data[]{cps_center, cps_ul, cps_ll, cps_lr, cps_ur};
	int total_targets = data.length;
	int current_target;
	int captionHeight;

	/**
	 * Static and never cleared, so it stays true once any calibration succeeds.
	 */
	static boolean calibok;

	Calibrator(IntRect bounds){
		super(Desktop.getDocumentWindowLayer(), 
				bounds.x, bounds.y, 
				bounds.width, 
				bounds.height, 
				2);

		// The caption bar takes the top sixth of the window; for example, a height of 240 gives
		// 40.
		this.captionHeight = bounds.height/6;
		
		// Displays deeper than 8 bits get a gradient caption; shallower ones get a solid color.
		if(desktop.getGraphics().getDepth()>8){
			LinearGradientShader grad = new LinearGradientShader(0, 0, bounds.width, 0);
			grad.setColors(new Color(255, 255, 128, 0), new Color(255, 255, 192, 0));
			captionAttr.applyShader(grad);
		}else captionAttr.setARGB(255, 255, 128, 0);
		
		captionAttrText.setTextSize(captionHeight/2);
		captionAttrText.setColor(Color.white);

		cps_center.cross_x = bounds.width/2;
		cps_center.cross_y = bounds.height/2;

		// With 320x240 bounds and a 40-pixel caption, the targets fall at (20,60), (300,60),
		// (300,200), (20,200) and the center (160,120).
		cps_ul.cross_x = INSET;
		cps_ul.cross_y = captionHeight + INSET;

		cps_ur.cross_x = bounds.width - INSET;
		cps_ur.cross_y = captionHeight + INSET;

		cps_lr.cross_x = bounds.width - INSET;
		cps_lr.cross_y = bounds.height - INSET*2;

		cps_ll.cross_x = INSET;
		cps_ll.cross_y = bounds.height - INSET*2;

		crossAttr.setFrameSize(2);
		crossAttr.setColor(Color.black);

		setVisible(true);
		moveToFront();
		// Capturing the mouse sends every tap here, and the calibration state stays false until
		// setCalibration succeeds.
		desktop.setMouseCapture(this);
		desktop.setCalibrationState(false);
		invalidate(0, 0, bounds.width, bounds.height);
	}
	
	/**
	 * Any key ends the whole program.
	 */
	public boolean handleKeyEvent(int type, int code, int mods, int ch, long when){
		System.exit(0);
		return false;
	}

	public boolean handleMouseEvent(int type, int x, int y, int buttons, long when){
		switch(type){
		case 501: { // mouse pressed
			// A press starts a fresh sample set for the current target.
			data[current_target].points = 1;
			data[current_target].data_x = x;
			data[current_target].data_y = y;
			return true;
		}
		case 506:{ // mouse dragged
			// Drags add samples only while fewer than 10 are held, so the release brings the total
			// to at most 11.
			if(data[current_target].points<10){
				data[current_target].points++;
				data[current_target].data_x += x;
				data[current_target].data_y += y;
			}
			return true;
		}
		case 502:{ // mouse released
			old_data = data[current_target];
			data[current_target].points ++;		
			data[current_target].data_x += x;
			data[current_target].data_y += y;

			// Averages the samples. For example, a press at (100,50), drags to (102,52) and
			// (104,54) and a release at (106,56) give 4 points and (103,53).
			data[current_target].data_x /= data[current_target].points;
			data[current_target].data_y /= data[current_target].points;

			data[current_target].screen_x = data[current_target].cross_x*TRANSFORMATION_UNITS_PER_PIXEL;
			data[current_target].screen_y = data[current_target].cross_y*TRANSFORMATION_UNITS_PER_PIXEL;

			// setCalibration reads these release coordinates, not the averages.
			data[current_target].device_x = x;
			data[current_target].device_y = y;	

			// Repaints only an INSET-wide square around the old and the new crosshair.
			if(++current_target<total_targets){	
				final Data current = data[current_target];
				invalidate(old_data.cross_x-INSET/2,
						old_data.cross_y-INSET/2,
						INSET, INSET);
				invalidate(current.cross_x-INSET/2, 
						current.cross_y-INSET/2, 
						INSET, INSET);
			}else if(setCalibration()){
				
				desktop.setMouseCapture(null);
				desktop.setCalibrationState(true);
				calibrationDone();
			}else{
				// Rejected data restarts the sequence at the first target; old_data points at the
				// last target so that its crosshair is erased.
				current_target = 0;
				old_data = data[total_targets-1];
				final Data current = data[current_target];
				invalidate(old_data.cross_x-INSET/2,
						old_data.cross_y-INSET/2,
						INSET, INSET);
				invalidate(current.cross_x-INSET/2, 
						current.cross_y-INSET/2, 
						INSET, INSET);
			}
			return true;
		}}
		return false;
	}

	final boolean setCalibration(){
		// Holds 20 ints: device x,y for upper left, lower left, lower right, upper right and
		// center, then the crosshair x,y in the same order.
		final int[] calibrationData = new int[total_targets*4];
		calibrationData[0] = cps_ul.device_x;
		calibrationData[1] = cps_ul.device_y;
		calibrationData[2] = cps_ll.device_x;
		calibrationData[3] = cps_ll.device_y;
		calibrationData[4] = cps_lr.device_x;
		calibrationData[5] = cps_lr.device_y;
		calibrationData[6] = cps_ur.device_x;
		calibrationData[7] = cps_ur.device_y;
		calibrationData[8] = cps_center.device_x;
		calibrationData[9] = cps_center.device_y;

		calibrationData[10] = cps_ul.cross_x;
		calibrationData[11] = cps_ul.cross_y;
		calibrationData[12] = cps_ll.cross_x;
		calibrationData[13] = cps_ll.cross_y;
		calibrationData[14] = cps_lr.cross_x;
		calibrationData[15] = cps_lr.cross_y;
		calibrationData[16] = cps_ur.cross_x;
		calibrationData[17] = cps_ur.cross_y;
		calibrationData[18] = cps_center.cross_x;
		calibrationData[19] = cps_center.cross_y;

		return desktop.setCalibrationData(calibrationData);
	}

	public void update(Graphics g){
		// Places the caption baseline a quarter of the text height above the bottom of the bar.
		final int CAPTION_TEXT_HEIGHT = (int)(captionAttrText.getAscent()+captionAttrText.getDescent());
		g.fillRect(0, 0, bounds.width, captionHeight, captionAttr);
		g.drawString(CAPTION, INSET/2, captionHeight-CAPTION_TEXT_HEIGHT/4, captionAttrText);
		attr.setColor(Color.white);
		g.fillRect(0, captionHeight, bounds.width, bounds.height-captionHeight, attr);
		attr.setColor(Color.black);
		int yLine = captionHeight+INSET;
		// Each description line is centred horizontally and moved down by ascent plus descent.
		for(int i=0; i<DESC.length; i++){
			final String s = DESC[i];
			final int x = (int)attr.measureString(s);
			g.drawString(s, bounds.width/2-x/2, yLine, attr);
			yLine += attr.getAscent()+attr.getDescent();
		}
		final Data current = data[current_target];
		final int half = INSET/2;
		// Four arms of length INSET/2 start one pixel from the center, so the center pixel stays
		// undrawn.
		g.drawLine(current.cross_x, current.cross_y-1, current.cross_x, current.cross_y-half, crossAttr);
		g.drawLine(current.cross_x+1, current.cross_y, current.cross_x+half, current.cross_y, crossAttr);
		g.drawLine(current.cross_x, current.cross_y+1, current.cross_x, current.cross_y+half, crossAttr);
		g.drawLine(current.cross_x-1, current.cross_y, current.cross_x-half, current.cross_y, crossAttr);
	}

	// ===================The CALIBRATION API======================
	final void calibrationDone(){
		// The flag is set before notify so that the woken loop sees it.
		calibok = true;
		synchronized (this) {
			notify();
		}
	}

	/** Check if calibration is successfully complete.
	 * @return true if calirated and false if not calibrated */
	public final boolean calibrationOK(){
		return calibok;
	}

	/** Run the calibration window, if none is open yet, and wait 
	 * until the calibration is complete. */
	public static void doCalibration(){
		if(window==null){
			window = new Calibrator(Desktop.getDesktop().getScreenBounds());
			window.setVisible(true);
			// Rechecks calibok, so a wake-up before completion waits again.
			while(!calibok){
				try{
					synchronized (window) {
						window.wait();
					}
				}catch (InterruptedException e) {}
			}
			// Cleared so that a later call may open a new window.
			window.dispose();
			window = null;
		}
	}

	// ===================The MAIN===============================
	/** Perform calibration and run a new CEE-J instance if a class name is specified.
	 * args[0] has to be the fully qualified class name of the class to run.
	 * args[1] and all other arguments must be accepted by String[] signature of 
	 * all main methods that are run by CEE-J. 
	 */
	public static void main(String[] args){
		doCalibration();
		if(args.length!=0){
			Object exception = null;
			try{
				calibok = true;
				// The first argument names the class; the rest become its arguments.
				final String[] newargs = new String[args.length-1];
				System.arraycopy(args, 1, newargs, 0, newargs.length);
				Class.forName(args[0])
					  .getMethod("main", newargs.getClass())
					  .invoke(null, new Object[]{newargs});
				// On success this returns without System.exit, so the launched program keeps
				// running; every failure falls through to exit.
				return;
			}
			catch(ClassNotFoundException e){
				System.out.println("Failed to load class : "+args[0]);
			}
			catch(NoSuchMethodException e){
				System.out.println("No main method in class : "+args[0]);
			}
			catch(IllegalAccessException e){
				System.out.println("No public main method in class : "+args[0]);
			}
			catch(IllegalArgumentException e){
				System.out.println("No main(String[]) method in class : "+args[0]);
			}
			catch(InvocationTargetException e){
				e.getTargetException().printStackTrace(System.out);
			}
		}
		System.exit(0);
	}
}
