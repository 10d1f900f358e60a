package com.ralnevan.android.social.kr;

import com.ralnevan.android.utils.MLog;

/**
 * Service methods for the KR region. Calls are forwarded to
 * {@code com.ralnevan.android.social.jp.Service} and the results are passed back
 * through the KR callback types.
 */
public final class Service {

	/**
	 * TAG
	 */
	private static final String TAG = "KR::Service";

	/**
	 * The callback of the openDocument action.
	 * 
	 * @see Service#openDocument(com.ralnevan.android.social.kr.Service.DocumentType,
	 *      com.ralnevan.android.social.kr.Service.OnDialogComplete)
	 */
	public static interface OnDialogComplete {
		/**
		 * the dismissal callback made by the openDocument action.
		 */
		public void onDismiss();
	}

	/**
	 * DocumentType
	 */
	public static enum DocumentType {
		AGREEMENT, CONTACT
	}

	/**
	 * Opens up the Agreement or Contact document.
	 * 
	 * @param document
	 *            The enum type that indicates the type of the document to open.
	 * @param o
	 *            The callback object for the Dismissal of the document view
	 */
	public static void openDocument(Service.DocumentType document,
			final OnDialogComplete o) {
		com.ralnevan.android.social.jp.Service.DocumentType jpDocument;
		switch (document) {
		case AGREEMENT:
			jpDocument = com.ralnevan.android.social.jp.Service.DocumentType.AGREEMENT;
			break;
		case CONTACT:
			jpDocument = com.ralnevan.android.social.jp.Service.DocumentType.CONTACT;
			break;
		default:
			MLog.w(TAG, "unknown documemnt type:" + document);
			return;
		}
		com.ralnevan.android.social.jp.Service.openDocument(jpDocument,
				new com.ralnevan.android.social.jp.Service.OnDialogComplete() {
					// The KR callback is captured so that dismissal of the JP dialog reaches it
					// unchanged.
					private OnDialogComplete _l = o;

					public void onDismiss() {
						_l.onDismiss();
					}
				});
	}

}
