/*
 * Shows the prepaid denominations for one product and starts a payment for the chosen one. On
 * start it reads the product data from the launching Intent, fetches a pipe-separated denomination
 * list over HTTPS in IsiSpinerAsyncTask, and shows each entry as a button in a two-column grid
 * through Customprepaid. A TextWatcher copies the customer number typed into idpel into
 * umum.nohpdenom. Tapping a denomination stores it in denom and runs InqSetoranAsyncTask, which
 * sends an inquiry and, on code 00, shows a bottom sheet with the total and a button that opens
 * metodepembyarar. Both tasks share the pDialog progress dialog, and the inquiry result stays in
 * the shared inquiry field so the pay button can read it later.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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

public class detail_PREPAID extends AppCompatActivity {

    private ImageView img;
    private TextView title;
    /**
     * Holds the fields of the last inquiry response. InqSetoranAsyncTask fills it, and both its
     * onPostExecute and the pay button read from it, so a later inquiry overwrites what an open
     * bottom sheet's button will send.
     */
    private final MessLokal inquiry = new MessLokal();
    TextView headertext;
    private String bit50;
    private String prod;
    private String nmprod;
    /**
     * Denomination of the last tapped button. The adapter's click handler sets it before the
     * inquiry runs, and it is later parsed as an Integer to compute the total.
     */
    private String denom;
    /**
     * Raw entries from splitting the denomination response on '|'. It is set only when the
     * response body is non-empty.
     */
    private String[] denomList;
    private String kode;
    private String idkode;
    private String idpay;
    private String idpelanggan;
    private String hedertitel;
    private String[] denomListBackup;
    List<kontenlinkaja> personUtilsList;
    DataHelper dbHelper;
    /**
     * Progress dialog shared by both tasks: each onPreExecute replaces it, and each onPostExecute
     * dismisses it and sets it to null.
     */
    private ProgressDialog pDialog;
    private RecyclerView recyclerView;
    RecyclerView.Adapter mAdapter;
    private EditText idpel;
    private TextView txtcektag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detaillinkaja);
        img=(ImageView)findViewById(R.id.image);
        title=(TextView)findViewById(R.id.title);
        idpel = (EditText)findViewById(R.id.idpel);
        headertext=findViewById(R.id.textView14);
        LottieAnimationView animation1 = (LottieAnimationView) findViewById(R.id.animation_view1);
        recyclerView = (RecyclerView) findViewById(R.id.sc);
        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_semibold.ttf");
        headertext.setTypeface(types);
        headertext.setTextSize(18);
        headertext.setTextSize(16);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        idpel.setTypeface(type);
        idpel.setTextSize(14);
        title.setTypeface(type);
        title.setTextSize(12);
        headertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headertext.setText(umum.titel);
        title.setText(getIntent().getStringExtra("NMPRODUK"));
        // prod is the product code later passed to paramater.reqinq in the inquiry.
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
        // ANDROID_ID is stored in umum.Imei, which the denomination request includes as the last
        // field of its Base64 payload.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        umum.Imei=android_id;
        idpel.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Two columns, scrolling vertically, so denominations appear two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2,
                LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(gridLayoutManager);
        personUtilsList = new ArrayList<>();
        // Runs after umum.Imei is set, because the request built in doInBackground reads it. The
        // adapter is attached only when this task succeeds.
        new detail_PREPAID.IsiSpinerAsyncTask().execute();
        // From here on, each edit to idpel updates umum.nohpdenom, which the inquiry uses as the
        // customer number.
        idpel.addTextChangedListener(inputPasswordWatcher);

    }

    /**
     * Shows pesan in an information dialog with one OK button whose callback does nothing further.
     */
    public void popuppesan(String pesan){
        new MaterialStyledDialog.Builder(this)
                .withDialogAnimation(true)
                .setHeaderColor(R.color.bl)
                .setTitle("Informasi")
                .setIcon(R.drawable.warn)
                .setDescription(pesan)
                .setPositiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }

    /**
     * Returns to MainDashboard. FLAG_ACTIVITY_CLEAR_TOP makes Android drop activities above an
     * existing MainDashboard in the task, the "Exit me" extra is passed along, and this activity
     * finishes.
     */
    protected void keluar(){
        Intent intent = new Intent(this, MainDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Exit me", true);
        startActivity(intent);
        finish();
    }

    /**
     * Shows one button per kontenlinkaja entry. It is an inner class so its click handler can
     * write the activity's denom field, read idpel and start the activity's inquiry task.
     */
    public class Customprepaid extends RecyclerView.Adapter<Customprepaid.ViewHolder> {
        DataHelper dbHelper;
        private ProgressDialog pDialog;
        private String tempText;
        private final MessLokal inquiry = new MessLokal();
        private MessLokal resp = new MessLokal();
        private String prod="601";
        private Context context;
        private List<kontenlinkaja> personUtils;
        public Customprepaid(Context context, List personUtils){
            this.context = context;
            this.personUtils = personUtils;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View v;
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prepaid, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public Button pName;
            public ImageView pJobProfile;
            public CardView send;
            public ViewHolder(View itemView) {
                super(itemView);
                pName = (Button) itemView.findViewById(R.id.btndenom);
                // The font is loaded from assets once per created view holder, not once per bind.
                Typeface types = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/montserrat_bold.ttf");
                pName.setTypeface(types);
                pName.setTextSize(12);

            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder,final int position) {
            holder.itemView.setTag(personUtils.get(position));
            final kontenlinkaja pu =  personUtils.get(position);
            // The button text is the denomination formatted by param.rupiah for display, while the
            // raw value stays in the item for the click.
            holder.pName.setText(param.rupiah(pu.getDenom()));
            dbHelper = new DataHelper(context);

            // The click rereads the item at the bind-time position and stores its raw denomination
            // in denom. It then either warns that the customer number is empty or starts the
            // inquiry; denom is set even when the warning is shown.
            holder.pName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String nohpdenom = umum.nohpdenom;
                    denom=personUtils.get(position).getDenom();
                    // Only an empty field is rejected. Any non-empty text goes on to the inquiry,
                    // which reads the number from umum.nohpdenom rather than from the field.
                    if(idpel.getText().toString().equals("")){
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setIcon(R.drawable.warning);
                        alert.setTitle("Informasi");
                        alert.setMessage("Idpel/Nometer Tidak Boleh Kosong");
                        alert.setPositiveButton("OK",null);
                        alert.show();
                    }else{
                        Log.e("produk", "error: " + denom);
                        new detail_PREPAID.InqSetoranAsyncTask().execute();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return personUtils.size();
        }
    }

    /**
     * Fetches the denomination list. It returns "00" when the server sent any text, and null on an
     * empty body or an IOException.
     */
    private class IsiSpinerAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(detail_PREPAID.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... strings) {
            String hasil = null;
            // Character set for the two five-character random parts of the request id.
            String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            String prefix = param.rands(ch, 5);
            // Nine session values joined by '|' are Base64-encoded into the middle of the request
            // id; umum.USER appears twice among them.
            String prm = umum.HakAkses + "|" + umum.USER + "|" + umum.KdAgent + "|" + umum.KdMain + "|" + umum.KdMbis + "|" + umum.USER+"|"+umum.PASS+"|"+umum.OTP+"|"+umum.Imei;
            byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
            String st= null;
            String pmes= null;
            try {
                // If MD5 throws, pmes stays null and the string concatenation below appends the
                // text "null" in its place.
                pmes = param.MD5(umum.USER+param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // request id: random prefix, Base64 session data, random infix, MD5 of user and date
            st = (prefix + new String(encodedBytes) + param.rands(ch, 5)+pmes);
            String result = "";
            String urlString = "https://api.payment.example:8990/ksp-prod/denom_prepaid.php?id="+st;
            try {
                URLConnection conn = new URL(urlString).openConnection();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // Lines are joined without separators, so a body sent as "20000|50000" and
                // "|100000" on two lines reads as one string.
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                // An empty body leaves hasil null, so onPostExecute shows nothing and the grid
                // gets no adapter.
                if(!result.equals("")) {
                    // For a body "20000|50000|100000", denomList becomes three entries.
                    denomList = result.split("\\|");
                    hasil = "00";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String s) {
            if(pDialog != null){
                pDialog.dismiss();
                pDialog = null;
            }
            // A null result only dismisses the progress dialog; no message is shown.
            if(s!= null) {
                if (s.equals("00")) {
                    // Each entry is split again on '|'. The pipes were already removed, so
                    // fields[0] is the whole entry: "50000" becomes one kontenlinkaja with
                    // denomination 50000.
                    for (String record : denomList) {
                        String[] fields = record.split("\\|");
                        personUtilsList.add(new kontenlinkaja(fields[0]));
                    }
                    // The adapter wraps the shared personUtilsList, so each entry added above
                    // becomes one grid button.
                    mAdapter = new Customprepaid(detail_PREPAID.this, personUtilsList);
                    recyclerView.setAdapter(mAdapter);
                }
            }
        }
    }

    /**
     * Sends an inquiry for the typed customer number and the current product. It returns response
     * field B39, or null when building, sending or parsing the request fails.
     */
    private class InqSetoranAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(detail_PREPAID.this, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... strings) {
            // tujuan "400" and an empty Pin go into the request. The customer number is passed in
            // two argument positions of paramater.reqinq.
            String tujuan = "400";
            String Nohp = umum.nohpdenom;
            String Pin = "";
            String request = null;
            try {
                request = paramater.reqinq(Nohp, prod, tujuan, Nohp, Pin);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String response = null;
            String hasil = null;
            try {
                // Any exception in sending or parsing is caught and leaves hasil null, which
                // onPostExecute reports with the no-response message.
                response = KirimMess.sendtoserver(request);
                if (response != null) {
                    inquiry.PecahMess(response);
                    // B39 is the result code that onPostExecute branches on.
                    hasil = inquiry.getB39();
                }
            } catch (Exception e) {
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String s) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if (s != null) {
                // Code 00 opens the payment sheet, 11 forces a new login, and any other code shows
                // the text from B60.
                if (inquiry.getB39().equals("00")) {
                    final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(detail_PREPAID.this);
                    mBottomSheetDialog.setContentView(R.layout.item_detailbayar);
                    TextView tagihan = (TextView)mBottomSheetDialog.findViewById(R.id.txttagihan);
                    TextView total = (TextView)mBottomSheetDialog.findViewById(R.id.total);
                    TextView txttotal = (TextView)mBottomSheetDialog.findViewById(R.id.txttotal);
                    Button pay=(Button)mBottomSheetDialog.findViewById(R.id.btnlanjut);
                    Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Consolas.ttf");
                    tagihan.setTypeface(type);
                    tagihan.setTextSize(12);
                    total.setTypeface(type);
                    total.setTextSize(12);
                    txttotal.setTypeface(type);
                    txttotal.setTextSize(12);
                    // The bill details shown come from response field B61.
                    tagihan.setText(inquiry.getB61());
                    // The total is the integer value of denom plus B2. For example, denom "20000"
                    // and B2 "2500" give 22500 before param.rupiah formats it; a non-numeric value
                    // in either makes Integer.valueOf throw.
                    String totaltagihan = param.rupiah(String.valueOf(Integer.valueOf(denom) + (Integer.valueOf(inquiry.getB2()))));
                    txttotal.setText(totaltagihan);
                    pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent tkdaf = new Intent(detail_PREPAID.this, metodepembyarar.class);
                            // Every '.' is removed from the formatted total, both here and for
                            // BIT4. umum.bprodva and umum.kdbayar are set as static state before
                            // the next screen starts.
                            umum.bprodva = "601|" + umum.nohpdenom + "|" + totaltagihan.replace(".", "") + "|" + "pre";
                            umum.kdbayar = "pre";
                            // The payment screen gets the amount and the inquiry's B11, B60, B62,
                            // B63 and B46 values as extras, with product 601 and the customer
                            // number.
                            tkdaf.putExtra("IDPAY", "PAYMENTKUNCI");
                            tkdaf.putExtra("BIT4", totaltagihan.replace(".", ""));
                            tkdaf.putExtra("BIT11", inquiry.getB11());
                            tkdaf.putExtra("BIT60", inquiry.getB60());
                            tkdaf.putExtra("NMPRODUK", "PLN PREPAID (TOKEN)");
                            tkdaf.putExtra("BIT62", inquiry.getB62());
                            tkdaf.putExtra("BIT63", inquiry.getB63());
                            tkdaf.putExtra("BIT46", inquiry.getB46());
                            tkdaf.putExtra("IDPEL", umum.nohpdenom);
                            tkdaf.putExtra("BPROD", "601");
                            tkdaf.putExtra("IDKODE", "PRD");
                            tkdaf.putExtra("BKET", "");
                            // The button's own context starts the activity, which here is this
                            // activity's context through the bottom sheet.
                            view.getContext().startActivity(tkdaf);
                        }
                    });
                    // The sheet can be dismissed without paying; the inquiry data stays in the
                    // inquiry field.
                    mBottomSheetDialog.setCancelable(true);
                    mBottomSheetDialog.show();

                } else if (inquiry.getB39().equals("11")) {
                    // Code 11 shows a dialog that cannot be cancelled. Its only button dismisses
                    // it and calls keluar to go back to MainDashboard.
                    new MaterialStyledDialog.Builder(detail_PREPAID.this)
                            .withDialogAnimation(true)
                            .setHeaderColor(R.color.bl)
                            .setCancelable(false)
                            .setTitle("Informasi :")
                            .setIcon(R.drawable.warn)
                            .setDescription("Anda sudah logout dari aplikasi. Silahkan lakukan login kembali")
                            .setPositiveText("Login Kembali")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    keluar();
                                }
                            })
                            .show();
                } else {
                    popuppesan(inquiry.getB60());
                }
            } else {
                // Reached when the request could not be built, sent or parsed.
                popuppesan("Server Tidak Respon");
            }
        }
    }
    /**
     * Only afterTextChanged has an effect: it copies non-empty text into umum.nohpdenom.
     */
    private final TextWatcher inputPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the field leaves the previous number in umum.nohpdenom.
            if (s.length() == 0){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                }
            }else{

                umum.nohpdenom=idpel.getText().toString();
            }
        }
    };

}
