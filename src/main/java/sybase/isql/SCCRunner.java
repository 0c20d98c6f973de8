/*
 * Runs doit() on a separate thread while the calling thread waits at most 100 ms at a time, pumps
 * pending events and repaints the parent, so the UI keeps responding during the work. The worker
 * stores any SCCException or other Throwable in fields that call reads once the thread has ended.
 * Being a Thread, each instance can be started only once.
 */
package sybase.isql;

import com.sybase.util.EventQueuePumper;
import com.sybase.util.SCCException;

import java.awt.Component;

// SCCRunner - runs an operation in a new thread while the event queue keeps being pumped.
abstract class SCCRunner extends Thread implements com.sybase.util.EventQueuePumper.Condition {
	private SCCException		_e				= null;
	protected com.sybase.util.SCC	_scc			= null;
	protected Component			_parent			= null;
	protected java.lang.Throwable	_runtimeException= null;

	abstract protected void doit() throws SCCException;

	SCCRunner(Component parent) { super("sccRunner"); _parent = parent; }

	boolean call() {
		boolean succeeded = false;
		com.sybase.util.SCC scc = WindowManager.getWindowManager().getSCC();
		if( scc != null ) {
			succeeded = call(scc);
		}
		return succeeded;
	}

	boolean call(com.sybase.util.SCC scc) {
		_scc = scc;
		if( _scc != null ) {
			start();
			try {
				for( ;; ) {
					// The short timed join lets each pass pump events even while the worker is
					// still busy.
					join(100L);
					EventQueuePumper.pump(this);
					if( !isAlive() )
						break;
					if( _parent != null )	_parent.repaint();
				}
			} catch ( InterruptedException interrupted ) { }
			_scc = null;
			// An error dialog is popped up if a runtime exception occurred in the thread.
			if (_runtimeException != null)
				com.ianywhere.errorreporting.ExceptionHandler.handleException(_runtimeException);
		}
		return _e == null;
	}

	/**
	 * The pumper keeps pumping only while the worker thread is alive.
	 */
	public boolean keepGoing() { return isAlive(); }

	public void run() {
		try {
			doit();
		} catch ( SCCException e ) {
			_e = e;
		} catch ( java.lang.Throwable unhandled ) {
			_runtimeException = unhandled;
		}
	}

	SCCException	getException() { return _e; }
}
