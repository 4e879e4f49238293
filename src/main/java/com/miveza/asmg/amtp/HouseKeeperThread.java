/*
 * Runs a daemon loop that calls sessionManager.housekeeping about once a second and logs the
 * manager's counters every 60 rounds. The loop ends when the volatile interrupt flag is set, which
 * interrupt() does before waking the thread. Exceptions are logged and never end the loop.
 */
package com.miveza.asmg.amtp;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Housekeeper thread which is a daemon thread invoking housekeeping for the
 * session manager every second and logging session statistics every minute.
 */
public class HouseKeeperThread extends Thread {

	/**
	 * Numbers the thread names in creation order: ASMG-HouseKeeper-1, then -2, and so on.
	 */
	private static AtomicInteger maxLocalId = new AtomicInteger();

	private final Logger logger;

	private final SessionManager sessionManager;

	/**
	 * Volatile so that a value set by another thread through interrupt() or start() is seen by the
	 * loop.
	 */
	private volatile boolean interrupt = false;

	public HouseKeeperThread(SessionManager sessionManager) {
		super(new StringBuilder("ASMG-HouseKeeper-").append(maxLocalId.incrementAndGet()).toString());
		// Log lines appear under the session manager's own class logger.
		this.logger = LoggerFactory.getLogger(sessionManager.getClass());
		this.sessionManager = sessionManager;
		setPriority(MAX_PRIORITY);
		setDaemon(true);
	}


	public void run() {
		// Counts rounds. It is reset to 0 on reaching 60, so statistics are logged in rounds 0,
		// 60, 120 and so on.
		int minute1 = 0;
		int minute5 = 0;
		while (!interrupt) {
			if (minute5 >= 5 * 60) {
				minute5 = 0;
			}
			if (minute1 >= 1 * 60) {
				minute1 = 0;
			}
			try {
				try {

					// Housekeeping failures are caught here, so the statistics are still logged in
					// the same round.
					try {
						// housekeeping for sessions
						this.sessionManager.housekeeping();
					} catch (Exception e) {
						logger.error("Failed to housekeeping.", e);
					}

					if (minute1 == 0) {
						// statistics for sessions
						StringBuilder sb = new StringBuilder(512);
						sb.append("Session Statistics");
						sb.append(": Created=").append(this.sessionManager.getCreatedSessionCounter());
						sb.append(", Opened=").append(this.sessionManager.getOpenedSessionCounter());
						sb.append(", Closed=").append(this.sessionManager.getClosedSessionCounter());
						sb.append("; Active=").append(this.sessionManager.getActiveSessionSize());
						sb.append(", Idle=").append(this.sessionManager.getIdleSessionCounter());
						sb.append(", Busy=").append(this.sessionManager.getBusySessionCounter());
						sb.append("; PushIdle=").append(this.sessionManager.getPushIdleSessionCounter());
						sb.append(", PollIdle=").append(this.sessionManager.getPollIdleSessionCounter());
						sb.append(", RemoveIdle=").append(this.sessionManager.getRemoveIdleSessionCounter());
						sb.append("; PushConnect=").append(this.sessionManager.getPushConnectFutureCounter());
						sb.append(", PollConnect=").append(this.sessionManager.getPollConnectFutureCounter());
						sb.append(", RemoveConnect=").append(this.sessionManager.getRemoveConnectFutureCounter());
						this.logger.info(sb.toString());
					}
					// interrupted() clears the thread's interrupt status, so it is recorded in the
					// flag instead.
					if (interrupted()) {
						interrupt = true;
					}
				} catch (Exception e) {
					logger.error("Failed to housekeeping.", e);
				}
			}finally {
				// Once the flag is set, the loop exits without sleeping again.
				if (interrupt) {
					break;
				}
				// run one round per second
				try {
					// An interrupted sleep is swallowed. Because interrupt() sets the flag before
					// waking the thread, the while check still ends the loop.
					sleep(1000);
				} catch (InterruptedException ignore) {
				}
			}
			minute1++;
			minute5++;
		}
	}


	public synchronized void start() {
		// Clears the flag so that run does not exit on its first check.
		this.interrupt = false;
		super.start();
	}


	public void interrupt() {
		// The flag is set before the thread is woken, so the loop sees it after the interrupted
		// sleep.
		this.interrupt = true;
		super.interrupt();
	}

}
