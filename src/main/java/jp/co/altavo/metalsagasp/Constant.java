/*
 * Holds the shared strings, preference keys and notification id ranges used by the push and local
 * notification code.
 */
package jp.co.altavo.metalsagasp;

public final class Constant {
	public static final String APPLICATION_NAME = "メタルサーガ ～荒野の方舟～";
	public static final String PACKAGE_NAME = "jp.co.altavo.metalsagasp";
	public static final String NOTICE_MESSAGE = "通知が届きました";
	public static final int NOTIFICATION_TYPE_DEVELOPMENT = 1;
	public static final int NOTIFICATION_TYPE_DISMANTLE = 2;

	public static final String REG_ID_KEY = "registration_id";
	public static final String APP_VERSION_KEY = "appVersion";
	
	public static final String LOCAL_PUSH_COUNT_KEY = "local_count";
	public static final String REMOTE_PUSH_COUNT_KEY = "remote_count";
	
	/**
	 * Inclusive request-code range swept by cancelAllNotification, just below the remote range.
	 */
	public static final int LOCAL_PUSH_ID_START = 100;
	public static final int LOCAL_PUSH_ID_END = 104;
	
	/**
	 * Inclusive cycle of ids for remote pushes, so up to five can show at once.
	 */
	public static final int REMOTE_PUSH_ID_START = 105;
	public static final int REMOTE_PUSH_ID_END = 109;
}
