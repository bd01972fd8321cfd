/*
 * Lets the user view and edit their profile against the server. onCreate starts
 * CekprofilAsyncTask, which requests the stored profile with code "010" and fills the fields and
 * the province spinner. Confirming the save button copies the field texts into the T* fields and
 * runs UpdateAsyncTask, which sends them with code "009". Both tasks build a message with
 * MessLokal.CreateMess, send it with KirimMess.sendtoserver and parse the reply into the shared
 * resp. Both then branch on B39: "00" is success, "11" deletes the local login and returns to
 * MainDashboard, any other code shows B60, and no reply shows an error.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.example.lenovo.tektayapoint.db.DataHelper;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class profil extends AppCompatActivity  implements View.OnClickListener{

	/**
	 * kdpeng is sent as the second field of the update payload.
	 */
	protected String kdpeng="001", VerApp="113";
	private EditText nama,nohp, email, kota, alamat2;
	private String Tnama,Thp,Tkota,Talamat,Tprop,Temail;

	/**
	 * Shared by both tasks: doInBackground parses the reply into it and onPostExecute reads B39,
	 * B60 and B61 back on the UI thread.
	 */
	private MessLokal resp=new MessLokal();
	/**
	 * One slot holds whichever task's progress dialog is showing; each onPostExecute dismisses it
	 * and clears it to null.
	 */
	private ProgressDialog pDialog;
	DataHelper dbHelper;
	private Button daftar;
	private Spinner cprop;
	private Bitmap bitmap;
	private int PICK_IMAGE_REQUEST = 1;
	private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/profile/image.png";
	LocationTrack locationTrack;
	private ImageView imgProfile;
	private ArrayList<String> permissions = new ArrayList<>();
	private ArrayList<String> permissionsToRequest;
	private ArrayList<String> permissionsRejected = new ArrayList<>();
	private final static int ALL_PERMISSIONS_RESULT = 101;

	/**
	 * Loads the province names into the spinner; the listener does nothing, because the selection
	 * is only read when saving.
	 */
	private void isicombo(String[] deno) {
		ArrayAdapter<String> adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, deno);

		cprop.setAdapter(adapter);
		cprop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View view, int pos, long id) {
			}
			public void onNothingSelected(AdapterView<?>  arg0) {
			}
		});
	}
	/**
	 * Matches by substring and keeps looping, so the last matching item wins. With items "Jawa
	 * Barat","Jawa Tengah" and text "Jawa", index 1 is selected. No match leaves the selection
	 * unchanged, and an empty text matches every item, so the last one is chosen.
	 */
	public void setSpinText(Spinner spin, String text)
	{
		for(int i=0; i<spin.getAdapter().getCount(); i++)
		{
			if(spin.getAdapter().getItem(i).toString().contains(text))
			{
				spin.setSelection(i);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_profile);

		dbHelper=new DataHelper(this);
		daftar=(Button) findViewById(R.id.btnokprofil);
		nohp=(EditText) findViewById(R.id.txtnohp);
		nama=(EditText)findViewById(R.id.txtnama);
		alamat2=(EditText)findViewById(R.id.txtalamat);
		kota=(EditText)findViewById(R.id.txtkab);
		email=(EditText)findViewById(R.id.txtemail);
		cprop=(Spinner)findViewById(R.id.spin_prop);
		// The phone number is filled from umum.USER and cannot be edited, yet its text is still
		// sent as the account field on update.
		nohp.setEnabled(false);

		// The save button is disabled in this task's onPostExecute until a "00" reply arrives.
		CekprofilAsyncTask cekprofil = new CekprofilAsyncTask();
		cekprofil.execute();
		if (daftar!=null){
			daftar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new AlertDialog.Builder(profil.this)
							.setMessage("Akan melakukan Update Data ?")
							.setCancelable(false)
							.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Thp=nohp.getText().toString();
									Tkota=kota.getText().toString();
									Temail=email.getText().toString();
									Tnama=nama.getText().toString();
									Talamat=alamat2.getText().toString();
									// The button is only enabled after the spinner was filled, and
									// splitting B61 always gives at least one item, so a selection
									// exists here.
									Tprop=cprop.getSelectedItem().toString();
									Temail=email.getText().toString();
									// A fresh task is created on each confirmation because an
									// AsyncTask instance can be executed only once.
									UpdateAsyncTask update = new UpdateAsyncTask();
									update.execute();
								}
							}).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
							.show();

				}
			});
		}
	}
	private void showFileChooser() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The chosen image is delivered back to this activity tagged with PICK_IMAGE_REQUEST.
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
	}

	@Override
	public void onClick(View v) {
		if (v == imgProfile) {
			showFileChooser();
		}
	}
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainDashboard in the task, and
	 * the "Exit me" extra is passed to it; this screen then finishes.
	 */
	protected void keluar(){
		Intent intent= new Intent(this,MainDashboard.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("Exit me", true);
		startActivity(intent);
		finish();
	}
	@Override
	public void onBackPressed() {
		finish();
	}

	private class UpdateAsyncTask extends AsyncTask<Void, Integer, String> {

		@Override
		protected void onPreExecute() {
			// This four-argument show creates an indeterminate dialog that cannot be cancelled by
			// the user.
			pDialog = ProgressDialog.show(profil.this, "",
					"Login to server ...", true);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String hasil = null;
			// tjam is read once so the same time goes into both the b47 digest and the message's
			// time field.
			String tjam = param.JamNow();
			String b47 = null;
			try {
				b47 = param.MD5(tjam + param.TglNow() + "SERVER_SECRET_PLACEHOLDER");
			} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// profile fields sent as a pipe-separated list
			String b60 = Thp + "|" + kdpeng + "|"+Tnama + "|" + Talamat + "|" + Tkota+"|" + Temail+"|"+Tprop;
			String b61 = "";
			// Credentials are joined by pipes, with a single space as the third field.
			String b46 = umum.PASS + "|" + umum.OTP + "| |" + umum.Imei;

			MessLokal ms = new MessLokal();
			// Fields are positional to CreateMess. Compared with the load request, this one puts
			// Thp in the account slot, fills b60 and uses "009" where the load uses "010".
			String mskirim = ms.CreateMess("0800", "", "580000", "", param.WaktuGMT(),
					param.JamNow(), tjam, param.MMDD(), "", "", "", "", Thp, "",  "", b46, b47, "", "", b60, b61,"", "009", "b", "");

			try {
				String response = KirimMess.sendtoserver(mskirim);
				if (response != null) {
					resp.PecahMess(response);
					// Only the response code is returned; onPostExecute reads the message text
					// from resp.
					hasil = resp.getB39();
				}
			} catch (Exception e) {
			}

			return hasil;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}

			if (result != null) {
				if (resp.getB39().equals("00")) {

					AlertDialog.Builder alert = new AlertDialog.Builder(profil.this);
					alert.setTitle("Info :");
					alert.setMessage(resp.getB60());
					alert.setPositiveButton("OK", null);
					alert.show();
					// The activity finishes right after the success alert is shown.
					finish();
				} else {
					if (resp.getB39().equals("11")) {
						new AlertDialog.Builder(profil.this)
								.setMessage("Your Parameter Data changed, please Login again")
								.setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										SQLiteDatabase db = dbHelper.getWritableDatabase();
										// The local login rows are deleted on the UI thread before
										// leaving through keluar.
										db.execSQL("delete from login2_desaku");
										keluar();
									}
								})
								.show();
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(profil.this);
						alert.setIcon(R.drawable.warning);
						alert.setTitle("warning:");
						alert.setMessage(resp.getB60());
						alert.setPositiveButton("OK", null);
						alert.show();
					}
				}

			} else {

				AlertDialog.Builder alert = new AlertDialog.Builder(profil.this);
				alert.setIcon(R.drawable.warning);
				alert.setTitle("Err :");
				alert.setMessage("server not response");
				alert.setPositiveButton("OK", null);
				alert.show();
			}

		}
	}
	private class CekprofilAsyncTask extends AsyncTask<Void, Integer, String> {

		@Override
		protected void onPreExecute() {
			pDialog = ProgressDialog.show(profil.this, "",
					"Request to server ...", true);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String hasil = null;
			String tjam = param.JamNow();
			String b47 = null;
			try {
				b47 = param.MD5(tjam + param.TglNow() + "SERVER_SECRET_PLACEHOLDER");
			} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String b60 = "";
			String b61 = "";
			String b46 = umum.PASS + "|" + umum.OTP + "| |" + umum.Imei;

			MessLokal ms = new MessLokal();
			// The load request sends umum.USER as the account and empty b60 and b61.
			String mskirim = ms.CreateMess("0800", "", "580000", "", param.WaktuGMT(),
					param.JamNow(), tjam, param.MMDD(), "", "", "", "", umum.USER, "",  "", b46, b47, "", "", b60, b61,"", "010", "b", "");

			try {
				String response = KirimMess.sendtoserver(mskirim);
				if (response != null) {
					resp.PecahMess(response);
					hasil = resp.getB39();
				}
			} catch (Exception e) {
			}

			return hasil;
		}

		@Override
		protected void onPostExecute(String result) {
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
			// Disabled first, so any reply other than "00" leaves saving impossible.
			daftar.setEnabled(false);
			if (result != null) {
				if (resp.getB39().equals("00")) {
					daftar.setEnabled(true);
					// b60: nama|alamat|kota|propinsi|email, b61: list of provinces
					String[] b60 = resp.getB60().split("\\|", -1);
					// The phone is taken from umum.USER, not from the reply.
					nohp.setText(umum.USER);
					// The limit -1 keeps trailing empty fields, so "Ani|Jl A|Bogor||" still yields
					// five elements with b60[3] and b60[4] empty.
					nama.setText(b60[0]);
					alamat2.setText(b60[1]);
					kota.setText(b60[2]);
					// This split has no limit, so trailing empty province names are dropped.
					String[] bs = resp.getB61().split("\\|");
					isicombo(bs);
					// This must follow isicombo so the adapter exists. An empty b60[3] selects the
					// last province.
					setSpinText(cprop,b60[3]);
					email.setText(b60[4]);

				} else {
					if (resp.getB39().equals("11")) {
						new AlertDialog.Builder(profil.this)
								.setMessage("Your Parameter Data changed, please Login again")
								.setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										SQLiteDatabase db = dbHelper.getWritableDatabase();
										db.execSQL("delete from login2_desaku");
										keluar();
									}
								})
								.show();
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(profil.this);
						alert.setIcon(R.drawable.warning);
						alert.setTitle("warning:");
						alert.setMessage(resp.getB60());
						alert.setPositiveButton("OK", null);
						alert.show();
					}
				}

			} else {

				AlertDialog.Builder alert = new AlertDialog.Builder(profil.this);
				alert.setIcon(R.drawable.warning);
				alert.setTitle("Err :");
				alert.setMessage("server not response");
				alert.setPositiveButton("OK", null);
				alert.show();
			}

		}
	}

}
