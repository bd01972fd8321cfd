/*
 * Shows a DANA top-up screen: it loads a list of denominations over HTTPS, shows them as a
 * three-column grid of buttons, and on a tap sends an inquiry message for the chosen amount to the
 * phone number typed in. IsiSpinerAsyncTask must finish before any button exists, because it fills
 * personUtilsList and only then creates the Customdana adapter. The phone number passes through
 * the static umum.nohpdenom, written by the text watcher and read by the inquiry task. A
 * successful inquiry ("00" in B39) opens a bottom sheet with amount, fee and total, and its pay
 * button hands these to metodepembyarar.
 */
package com.example.lenovo.tektayapoint;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * Activity that owns the denomination grid and the phone-number field; the product details come in
 * as intent extras.
 */
public class detail_DANA extends AppCompatActivity {
    TextView headertext;
    RecyclerView.Adapter mAdapter;
    /**
     * Backing list for the grid; it stays empty until IsiSpinerAsyncTask succeeds, and the adapter
     * keeps a reference to this same list.
     */
    List<kontendana> personUtilsList;
    DataHelper dbHelper;
    private TextView title;
    private ImageView img;
    private RecyclerView recyclerView;
    /**
     * Filled by IsiSpinerAsyncTask.doInBackground from the pipe-separated server reply and read in
     * its onPostExecute.
     */
    private String[] denomRows, denomRowsAlt;
    private EditText idpel;
    /**
     * Mostly copies of intent extras read in onCreate; nmprod is later passed on as NMPRODUK to
     * the payment screen.
     */
    private String kode, idkode, nmprod, prod, idpelanggan, idpay, hedertitel, bit50;
    /**
     * Progress dialog for the denomination load only; Customdana keeps its own pDialog for
     * inquiries.
     */
    private ProgressDialog pDialog;
    private final MessLokal inquiry = new MessLokal();
    private TextView txtcektag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the LinkAja screen, which is why the view ids below do not
        // mention DANA.
        setContentView(R.layout.layout_detaillinkaja);

        img = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
        idpel = (EditText) findViewById(R.id.idpel);
        headertext = (TextView) findViewById(R.id.textView14);
        LottieAnimationView coin = (LottieAnimationView) findViewById(R.id.animation_view1);
        recyclerView = (RecyclerView) findViewById(R.id.sc);

        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
        headertext.setTypeface(types);
        headertext.setTextSize(18);
        // Only this later call takes effect, so the header text ends up at 16sp, not 18sp.
        headertext.setTextSize(16);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        idpel.setTypeface(type);
        idpel.setTextSize(14);
        title.setTypeface(type);
        title.setTextSize(12);
        idpel.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Tapping the header closes the screen, acting as a back button.
        headertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // The header text comes from the static umum.titel, not from the TITEL extra stored in
        // hedertitel.
        headertext.setText(umum.titel);
        title.setText(getIntent().getStringExtra("NMPRODUK"));
        prod = getIntent().getStringExtra("KDPRODUK");
        bit50 = getIntent().getStringExtra("B50");
        nmprod = getIntent().getStringExtra("NMPRODUK");
        kode = getIntent().getStringExtra("KODE");
        idkode = getIntent().getStringExtra("IDKODE");
        idpay = getIntent().getStringExtra("IDPAY");
        hedertitel = getIntent().getStringExtra("TITEL");
        Glide.with(this)
                .load(getIntent().getStringExtra("URL"))
                .placeholder(R.drawable.banner_default_pattern)
                .into(img);
        // The ANDROID_ID goes into the static umum.Imei, which both the credential string and the
        // inquiry message read, so it must be set before IsiSpinerAsyncTask starts.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        umum.Imei = android_id;

        // Three columns, vertical scrolling; the adapter is attached later, in
        // IsiSpinerAsyncTask.onPostExecute.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        personUtilsList = new ArrayList<>();
        new IsiSpinerAsyncTask().execute();
        // The watcher is attached after the load task starts, but it only reacts to typing, so the
        // order does not matter for the initial state.
        idpel.addTextChangedListener(inputPasswordWatcher);

    }

    /**
     * Copies the phone-number field into umum.nohpdenom, which is the number the inquiry message
     * actually sends.
     */
    private final TextWatcher inputPasswordWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            }
        }

        public void afterTextChanged(Editable s) {

            // Clearing the field does not reset umum.nohpdenom, so it keeps the last non-empty
            // number; the click handler therefore checks idpel itself for emptiness.
            if (s.length() == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                }
            } else {
                umum.nohpdenom = idpel.getText().toString();

            }


        }
    };

    /**
     * Returns to MainDashboard, clearing the activities above it, with an "Exit me" extra, and
     * closes this screen.
     */
    protected void keluar() {
        Intent intent = new Intent(this, MainDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Exit me", true);
        startActivity(intent);
        finish();
    }


    /**
     * Grid adapter: one button per kontendana entry; tapping a button records its denomination and
     * runs InqPreAsyncTask.
     */
    public class Customdana extends RecyclerView.Adapter<Customdana.ViewHolder> {
        private Context context;
        private List<kontendana> personUtils;
        DataHelper dbHelper;
        /**
         * Holds the parsed reply of the most recent inquiry; onPostExecute and the pay button's
         * click handler both read it.
         */
        private final MessLokal inquiry = new MessLokal();
        /**
         * Denomination of the last tapped button, read by the inquiry result handler and the pay
         * button to compute totals.
         */
        private String denom;
        private ProgressDialog pDialog;

        /**
         * Takes a raw List; the items are expected to be kontendana, since onBindViewHolder reads
         * them as that type.
         */
        public Customdana(Context context, List personUtils) {
            this.context = context;
            this.personUtils = personUtils;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout17_isidana, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;

        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView pJobProfile;
            public Button pName;
            public CardView send;

            public ViewHolder(View itemView) {
                super(itemView);
                // Only the button is looked up; the button's text is the denomination string
                // itself.
                pName = (Button) itemView.findViewById(R.id.btndenom);

            }

        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // The item is stored as the row's tag, in addition to being shown on the button.
            holder.itemView.setTag(personUtils.get(position));
            kontendana pu = personUtils.get(position);
            holder.pName.setText(pu.getDenom());


            holder.pName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String nohpdenom = umum.nohpdenom;
                    // The denomination is read again from the list at click time, using the
                    // position captured when the row was bound.
                    denom = personUtils.get(position).getDenom();
                    // The check uses the field's live text; an empty field shows a warning and
                    // sends nothing.
                    if (idpel.getText().toString().equals("")) {
                        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(context);
                        alert.setIcon(R.drawable.warning);
                        alert.setTitle("informasi");
                        alert.setMessage("No Ponsel Tidak Boleh Kosong");
                        alert.setPositiveButton("OK", null);
                        alert.show();
                    } else {
                        // Logs the chosen denomination under the "produk" tag before the request.
                        Log.e("produk", "error: " + denom);

                        new InqPreAsyncTask().execute();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return personUtils.size();
        }

        /**
         * Sends the inquiry for the chosen denomination and phone number, then shows either the
         * bill sheet or a message.
         */
        private class InqPreAsyncTask extends AsyncTask<Void, Integer, String> {
            @Override
            protected void onPreExecute() {

                // A modal spinner blocks the screen until onPostExecute dismisses it.
                pDialog = ProgressDialog.show(context, "", "Request to server ...", true);
            }

            @Override
            protected String doInBackground(Void... params) {

                String hasil = null;
                String tjam = param.JamNow();
                // Pipe-joined password, OTP, a single-space slot, device id and gps from the
                // static umum fields.
                String b46 = umum.PASS + "|" + umum.OTP + "| |" + umum.Imei + "|" + umum.gps;
                String b47 = null;
                try {
                    // Signature is the MD5 of the time, date, the same "380000" literal used as
                    // the third CreateMess argument, user and salt; if hashing fails, b47 stays
                    // null and is passed on as null.
                    b47 = param.MD5(tjam + param.TglNow() + "380000" + umum.USER + "YOUR_SIGNING_SALT");
                } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                MessLokal Kirim = new MessLokal();
                // Builds the outgoing message of type "0200"; the phone number appears twice, and
                // the product code gets a "CC0" prefix.
                String Mess = Kirim.CreateMess("0200", "0" + umum.B123 + "|" + umum.OTP,
                        "380000", "000000000000", param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "",
                        "", umum.VerApp, umum.USER, "", "", b46, b47, umum.nohpdenom, "400",
                        umum.Imei, "CC0" + umum.kdprod1, umum.Mbit62, umum.nohpdenom, "b", "");

                try {

                    // Sending side
                    String FromServer = KirimMess.sendtoserver(Mess);

                    // A null reply, or any exception in sending or parsing (swallowed below),
                    // leaves hasil null and leads to the "server not response" dialog.
                    if (FromServer != null) {
                        inquiry.PecahMess(FromServer);
                        // The task result is the B39 response code; the other fields stay in
                        // inquiry for onPostExecute.
                        hasil = inquiry.getB39();
                    }
                } catch (Exception e) {
                }
                return hasil;
            }


            @Override
            protected void onPostExecute(String result) {
                // The dialog is nulled after dismissal so a second pass cannot dismiss it twice.
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
                if (result != null) {
                    // "00" is the only code that opens the bill sheet; B39 is read again from
                    // inquiry rather than from result.
                    if (inquiry.getB39().equals("00")) {
                        Dialog customView;
                        TextView txttagihan, tnohp, textnominal, textbiaya, totalbayar, tno, textbiayaadmin, textotal, textdenom;
                        Button btnpay;
                        TextView ad1;
                        customView = new BottomSheetDialog(context);
                        customView.setContentView(R.layout.layout2_detaildana);
                        txttagihan = (TextView) customView.findViewById(R.id.txtdatatagihan);
                        ad1 = (TextView) customView.findViewById(R.id.ad1);
                        tnohp = (TextView) customView.findViewById(R.id.textView84);
                        textnominal = (TextView) customView.findViewById(R.id.textnominal);
                        textbiaya = (TextView) customView.findViewById(R.id.textbiaya);
                        totalbayar = (TextView) customView.findViewById(R.id.totalbayar);
                        tno = (TextView) customView.findViewById(R.id.textView843);
                        textdenom = (TextView) customView.findViewById(R.id.textdenom);
                        textbiayaadmin = (TextView) customView.findViewById(R.id.textbiayaadmin);
                        textotal = (TextView) customView.findViewById(R.id.textotal);
                        btnpay = (Button) customView.findViewById(R.id.btn);
                        final Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_medium.ttf");
                        tnohp.setTypeface(type);
                        tnohp.setTextSize(12);
                        textnominal.setTypeface(type);
                        textnominal.setTextSize(12);
                        textbiaya.setTypeface(type);
                        textbiaya.setTextSize(12);
                        totalbayar.setTypeface(type);
                        totalbayar.setTextSize(12);
                        tno.setTypeface(type);
                        tno.setTextSize(12);
                        textdenom.setTypeface(type);
                        textdenom.setTextSize(12);
                        textbiayaadmin.setTypeface(type);
                        textbiayaadmin.setTextSize(12);
                        textotal.setTypeface(type);
                        textotal.setTextSize(12);
                        Typeface typet = Typeface.createFromAsset(context.getAssets(), "fonts/Consolas.ttf");
                        txttagihan.setTypeface(typet);
                        txttagihan.setTextSize(12);
                        Typeface typew = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_bold.ttf");
                        ad1.setTypeface(typew);
                        ad1.setTextSize(12);
                        tnohp.setText(umum.nohpdenom);
                        // B61 is shown raw in a monospaced font, so server-side column alignment
                        // is kept.
                        txttagihan.setText(inquiry.getB61());
                        // Total is denomination plus the fee in B62; for example, denom "50000"
                        // and B62 "1500" give b4 "51500". Both must be plain digits, or
                        // Long.parseLong throws here.
                        final String b4 = String.valueOf(Long.parseLong(denom) + Long.parseLong(inquiry.getB62()));
                        // param.rupiah formats the raw digit strings for display with an "Rp. "
                        // prefix.
                        textnominal.setText("Rp. " + param.rupiah(denom));
                        textbiaya.setText("Rp. " + param.rupiah(inquiry.getB62()));
                        totalbayar.setText("Rp. " + param.rupiah(b4));
                        btnpay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The total is recomputed at click time from the current denom and
                                // inquiry fields rather than reusing the b4 shown on the sheet.
                                String b4 = String.valueOf(Long.parseLong(denom) + Long.parseLong(inquiry.getB62()));
                                Intent ii = new Intent(context, metodepembyarar.class);
                                // Stores product code, phone number, total and the "ovng" payment
                                // code as one pipe-joined static string for later screens.
                                umum.bprodva = umum.kdprod1 + "|" + umum.nohpdenom + "|" + b4 + "|ovng";
                                umum.kdbayar = "ovng";
                                ii.putExtra("BIT11", inquiry.getB11());
                                ii.putExtra("BIT60", inquiry.getB60());
                                ii.putExtra("BIT62", inquiry.getB62());
                                ii.putExtra("BIT4", b4);
                                ii.putExtra("BIT63", inquiry.getB63());
                                ii.putExtra("BIT46", inquiry.getB46());
                                ii.putExtra("NMPRODUK", nmprod);
                                // The payment screen receives fixed IDPAY and IDKODE values rather
                                // than the idpay and idkode taken from this screen's intent.
                                ii.putExtra("IDPAY", "PAYMENTKUNCI");
                                ii.putExtra("IDPEL", umum.nohpdenom);
                                ii.putExtra("BPROD", umum.kdprod1);
                                ii.putExtra("IDKODE", "DANA");
                                context.startActivity(ii);
                            }
                        });
                        // The sheet can be dismissed by back or an outside tap without paying.
                        customView.setCancelable(true);
                        customView.show();
                    } else {
                        // Code "11" is dismissed silently; any other non-"00" code shows the
                        // server's B60 text as the error message.
                        if (!inquiry.getB39().equals("11")) {
                            new MaterialStyledDialog.Builder(context)
                                    .setIcon(R.drawable.warn)
                                    .withDialogAnimation(true)
                                    .setHeaderColor(R.color.bl)
                                    .setDescription(inquiry.getB60())
                                    .setPositiveText("OK")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {


                                        }
                                    })
                                    .show();
                        }
                    }
                } else {
                    // Reached when no B39 was obtained: no reply, a parse failure or an exception.
                    new MaterialStyledDialog.Builder(context)
                            .setIcon(R.drawable.warn)
                            .withDialogAnimation(true)
                            .setHeaderColor(R.color.bl)
                            .setDescription("server not response")
                            .setPositiveText("OK")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                }
                            })
                            .show();
                }

            }
        }
    }

    /**
     * Fetches the denomination list and, on success, builds the grid adapter; it runs once from
     * onCreate.
     */
    private class IsiSpinerAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(detail_DANA.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String pmes = null, st = "";
            // The alphabet for the two five-character random segments around the Base64 part of
            // the id.
            String str = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            String ss = param.rands(str, 5);

            // Credential string: access rights, user, agent, main and business codes, user again,
            // password, OTP and device id, joined with pipes.
            String p = umum.HakAkses + "|" + umum.USER + "|" + umum.KdAgent + "|" + umum.KdMain + "|" + umum.KdMbis + "|" + umum.USER + "|" + umum.PASS + "|" + umum.OTP + "|" + umum.Imei;
            // Encodes the platform-default-charset bytes of p; the Base64 text becomes the middle
            // of the id parameter.
            byte[] encodedBytes = Base64.encodeBase64(p.getBytes());

            try {
                // Daily token: the MD5 of user plus today's date. If hashing fails, pmes stays
                // null and string concatenation appends the text "null".
                pmes = param.MD5(umum.USER + param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // random prefix + Base64 credentials + random padding + daily MD5 token
            st = ss + new String(encodedBytes) + param.rands(str, 5) + pmes;
            String result = "";
            String urlString = "https://api.service.example:8990/ksp-prod/denom_linkaja.php?id=" + st;
            try {
                URL url = new URL(urlString);
                // A plain GET request; the whole response body is the denomination list.
                URLConnection conn = url.openConnection();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // Lines are joined with no separator, so the list relies on pipes, not newlines,
                // to split entries.
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();

                // An empty body leaves hasil null, so onPostExecute adds nothing and the grid
                // stays without an adapter.
                if (!result.equals("")) {
                    denomRows = result.split("\\|");
                    hasil = "00";
                }

            } catch (IOException e) {
                e.printStackTrace();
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
                if (result.equals("00")) {
                    // Each pipe-separated piece becomes one button; for example,
                    // "10000|20000|50000" gives three buttons.
                    for (String denomRow : denomRows) {

                        // The pieces contain no pipe after the first split, so fields[0] is the
                        // whole piece.
                        String[] fields = denomRow.split("\\|");
                        personUtilsList.add(new kontendana(fields[0]));

                    }
                    // The adapter is created only here, after the list is filled. A failed load
                    // shows no error and leaves the grid empty.
                    mAdapter = new detail_DANA.Customdana(detail_DANA.this, personUtilsList);
                    recyclerView.setAdapter(mAdapter);

                }
            }
        }
    }

}
