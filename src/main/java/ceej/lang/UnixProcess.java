/*
 * Runs a command as a child process through a native exec, filling three blank FileDescriptors,
 * then wraps them as the buffered stdin, stdout and stderr streams that the Process getters
 * return. Streams are built only when exec reports success. exitValue reads the isalive and
 * exitCode fields. No Java code in this class changes them after construction, and waitFor and
 * destroy are native.
 */
package ceej.lang;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UnixProcess extends Process {

	private FileDescriptor mFdStdin; 
	private FileDescriptor mFdStdout; 
	private FileDescriptor mFdStderr; 

	private BufferedOutputStream mBosStdin; 
	private BufferedInputStream mBisStdout;
	private BufferedInputStream mBisStderr;

	/**
	 * isalive starts as exec's result, and exitValue keeps throwing until it turns false.
	 */
	int processID;
	boolean isalive;
	int exitCode;

	public UnixProcess(String[] cmdarray, String[] envp) {
		mFdStdin = new FileDescriptor(); 
		mFdStdout = new FileDescriptor(); 
		mFdStderr = new FileDescriptor(); 

		// If exec returns false, the three stream fields stay null, so the getters below return
		// null instead of streams.
		isalive = exec(cmdarray, envp);
		if (isalive) {
			FileOutputStream fosStdin = new FileOutputStream(mFdStdin);
			FileInputStream fisStdout = new FileInputStream(mFdStdout);
			FileInputStream fisStderr = new FileInputStream(mFdStderr);
			mBosStdin = new BufferedOutputStream(fosStdin);
			mBisStdout = new BufferedInputStream(fisStdout);
			mBisStderr = new BufferedInputStream(fisStderr);
		}
	}

	public OutputStream getOutputStream() {
		return mBosStdin;
	}

	public InputStream getInputStream() {
		return mBisStdout;
	}

	public InputStream getErrorStream() {
		return mBisStderr;
	}

	/**
	 * Does not wait. While the process still runs it throws IllegalThreadStateException, as
	 * Process requires; afterwards it returns exitCode.
	 */
	public int exitValue() {
		if (isalive)
			throw new IllegalThreadStateException("process hasn't exited");
		return exitCode;
	}

	public native int waitFor() throws InterruptedException;
	private native boolean exec(String[] cmdarray, String[] envp);
	public native void destroy();
}
