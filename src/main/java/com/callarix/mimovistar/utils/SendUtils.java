/*
 * Starts a chooser for sending an email with a subject, body text and the file at filePath
 * attached as a file Uri; the message/rfc822 type offers mail apps.
 */
package com.callarix.mimovistar.utils;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the mail apps with a file attached.
 */
public class SendUtils {

	public static void sendEmail(Context context, String subject, String text, String filePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		// A null title leaves the chooser's heading to the system default.
		context.startActivity(Intent.createChooser(intent, null));
	}

}
