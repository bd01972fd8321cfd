/*
 * Complaint form that sends a subject and message as one GET request to umum.urlkomplain on a
 * background task and reports the outcome in dialogs. The click handler copies the fields into
 * Tsubject and Tpesan before starting the task. doInBackground reads those copies and stores the
 * server body in HasilKirim, and onPostExecute reads HasilKirim on the main thread. A reply
 * starting with "err" is shown as it stands. Any other non-empty reply counts as sent and opens
 * komplain. No reply shows umum.timeout.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

public class pesan_komplain extends AppCompatActivity {

	private EditText subject, pesan;
	private String Tsubject, Tpesan;
	/**
	 * Set only when the body is non-empty, which is also the only case where doInBackground
	 * returns non-null. So onPostExecute reads it only after it was set.
	 */
	private String HasilKirim = null;
	private ProgressDialog pDialog;
	private Button kirim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pesan_komplain);

		kirim = (Button) findViewById(R.id.btnkirim);
		subject = (EditText) findViewById(R.id.txtsubject);
		pesan = (EditText) findViewById(R.id.txtpesan);

		Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
		subject.setTypeface(types);
		subject.setTextSize(14);
		pesan.setTypeface(types);
		pesan.setTextSize(14);

		kirim.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Tsubject = subject.getText().toString();
				Tpesan = pesan.getText().toString();
				// Both fields must be non-empty; text of only spaces passes this check.
				if (!Tsubject.equals("") && !Tpesan.equals("")) {
					new KirimAsyncTask().execute();
				} else {
					popuppesan("Subject dan Pesan Tidak Boleh Kosong !");
				}
			}
		});
	}

	public void popuppesan(String pesan) {
		new MaterialStyledDialog.Builder(pesan_komplain.this)
				.withDialogAnimation(true)
				.setHeaderColor(R.color.bl)
				.setTitle("Informasi :")
				.setHeaderColor(R.color.bl)
				.setIcon(R.drawable.warn)
				.setDescription(pesan)
				.setPositiveText("OK")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
					}
				})
				.show();
	}

	/**
	 * Runs the request off the main thread. It returns "00" on a non-empty reply and null
	 * otherwise, so onPostExecute branches on null only.
	 */
	private class KirimAsyncTask extends AsyncTask<Void, Integer, String> {

		@Override
		protected void onPreExecute() {
			pDialog = ProgressDialog.show(pesan_komplain.this, "", "Request to server ...", true);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String hasil = null;
			String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
			// Fixed-order, pipe-separated fields. A "|" typed in the subject or message adds extra
			// fields to the payload.
			String prm = umum.KdBank + "|" + umum.KdMbis + "|" + umum.KdMain + "|" + umum.USER + "|" + Tsubject + "|" + Tpesan + "|" + umum.gps;
			// getBytes() uses the platform default charset before Base64 encoding.
			byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
			String pmes = null;
			try {
				pmes = param.MD5(umum.USER + param.TglNow());
			} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The id is five random characters from ch, the Base64 payload, five more random
			// characters, then the MD5 of user plus date. If MD5 threw, pmes is null and string
			// concatenation appends "null".
			String st = param.rands(ch, 5) + new String(encodedBytes) + param.rands(ch, 5) + pmes;
			String result = "";
			try {
				URLConnection conn = new URL(umum.urlkomplain + "?id=" + st).openConnection();
				BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
				// Lines are joined with no separator, so a multi-line reply arrives as one string.
				while ((line = rd.readLine()) != null) {
					result += line;
				}
				rd.close();
				// An empty body or an IOException leaves hasil null, which onPostExecute shows as
				// umum.timeout.
				if (!result.equals("")) {
					HasilKirim = result;
					hasil = "00";
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return hasil;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first so the result dialog is not drawn under the progress dialog.
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}

			if (result != null) {
				// Only the "err" prefix marks a server-side rejection; any other text is treated
				// as delivered.
				if (!HasilKirim.startsWith("err")) {
					new MaterialStyledDialog.Builder(pesan_komplain.this)
							.withDialogAnimation(true)
							.setHeaderColor(R.color.bl)
							.setTitle("Informasi :")
							.setIcon(R.drawable.warn)
							.setDescription("Komplain Anda sudah terkirim")
							.setPositiveText("OK")
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									// Leaving through komplain and finish() keeps the filled form
									// off the back stack.
									Intent i = new Intent(pesan_komplain.this, komplain.class);
									startActivity(i);
									finish();
								}
							})
							.show();
				} else {
					popuppesan(HasilKirim);
				}
			} else {
				popuppesan(umum.timeout);
			}
		}
	}
}
