/*
 * Lets the user look up a bill for a customer ID and continue to payment. Saved IDs are read from
 * the local SQLite table idprod and shown as a two-column grid. Tapping a saved ID fills the
 * input, and the check button only becomes active once the input has more than two characters. A
 * tap on the check button stores the ID in idprod if it has no matching row and then runs
 * SendInquiryAsyncTask. A reply code of "00" shows the bill in a bottom sheet whose button opens
 * metodepembyarar, "11" forces a return to MainDashboard, and any other reply or a failure shows a
 * message.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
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
import com.bumptech.glide.Glide;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Most fields are set once in onCreate from intent extras, then read later by the check handler,
 * the background task and the pay button.
 */
public class detail_BILLING extends AppCompatActivity {

    private EditText idpel;
    /**
     * Captured from the input only when the check button is tapped, so the inquiry and the payment
     * screen both use that snapshot even if the field is edited afterwards.
     */
    private String idpelanggan;
    private ImageView img;
    private TextView title,historiidpel;
    /**
     * Product code from the KDPRODUK extra, passed to paramater.reqinq and later prefixed to the
     * payment string.
     */
    private String prod;
    String bsidpel;
    /**
     * Taken from the B50 extra and forwarded unchanged as the third argument of paramater.reqinq.
     */
    private String b50;
    private TextView txtcektag;
    private ProgressDialog pDialog;
    /**
     * A single instance shared by doInBackground, which parses the reply into it, and
     * onPostExecute and the pay button, which read its getters; each inquiry overwrites the
     * previous parse.
     */
    private final MessLokal inq = new MessLokal();
    DataHelper dbHelper;
    protected Cursor cursor,cursor1;
    private String nmprod;
    private String kode;
    private String idkode;
    private String idpay;
    Dialog customView;
    TextView headertext;
    private String hedertitel;
    BottomNavigationView nav;

    private RecyclerView recyclerView;
    RecyclerView.Adapter mAdapter;
    /**
     * The same list instance is handed to Customidpel, so removals made by the adapter also change
     * this field.
     */
    List<idpel> personidpel;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detailbilling);
        img = (ImageView)findViewById(R.id.image);
        title = (TextView)findViewById(R.id.title);
        historiidpel      = (TextView)findViewById(R.id.historiidpel);
        txtcektag = (TextView) findViewById(R.id.txtcektag);
        idpel   = (EditText)findViewById(R.id.idpel);
        headertext   = (TextView) findViewById(R.id.textView14);
        nav         =(BottomNavigationView)findViewById(R.id.navigation);

        recyclerView = (RecyclerView) findViewById(R.id.scidpel);
        dbHelper = new DataHelper(this);
        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_semibold.ttf");
        headertext.setTypeface(types);
        headertext.setTextSize(18);

        txtcektag.setTypeface(types);
        txtcektag.setTextSize(16);

        title.setTypeface(types);
        title.setTextSize(14);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        idpel.setTypeface(type);
        idpel.setTextSize(14);

        // Overrides the semibold font set on txtcektag a few lines earlier, so the button ends up
        // with the medium font at 16.
        txtcektag.setTypeface(type);
        txtcektag.setTextSize(16);
        headertext.setText(umum.titel);
        title.setText(getIntent().getStringExtra("NMPRODUK"));
        prod = getIntent().getStringExtra("KDPRODUK");
        b50 = getIntent().getStringExtra("B50");
        nmprod =getIntent().getStringExtra("NMPRODUK");
        kode =getIntent().getStringExtra("KODE");
        idkode =getIntent().getStringExtra("IDKODE");
        idpay =getIntent().getStringExtra("IDPAY");
        hedertitel =getIntent().getStringExtra("TITEL");
        // Stays disabled until inputPasswordWatcher sees more than two characters.
        txtcektag.setEnabled(false);
       idpel.setInputType(InputType.TYPE_CLASS_TEXT);



        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2,GridLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(gridLayoutManager);

        personidpel =
                new ArrayList<>();

        // The grid is filled once from every row of idprod; rows inserted later by the check
        // button do not appear in it until the activity is created again.
        cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM idprod", null);
        cursor.moveToFirst();

        for (int count = 0;count<cursor.getCount();count++){
            cursor.moveToPosition(count);

            // Column 0 goes in as the first constructor argument and column 1 as the second; the
            // adapter later reads these back through getNno and getIdpel.
            personidpel.add(new idpel(cursor.getString(0).toString(),cursor.getString(1).toString()));

        }
        cursor.close();

        mAdapter = new Customidpel(this, personidpel);

        recyclerView.setAdapter(mAdapter);
        // Tapping the header closes this screen.
        headertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Glide.with(this)
                .load(getIntent().getStringExtra("URL"))
                .placeholder(R.drawable.banner_default_pattern)
                .into(img);
        // The device's ANDROID_ID is stored in umum.Imei, where other code can read it.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);


        umum.Imei = android_id;

        idpel.addTextChangedListener(inputPasswordWatcher);
        txtcektag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Looks for rows whose idpel_produk equals the typed ID. If there are none, one
                // row is inserted holding only that column, so later ID lookups find it.
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                idpelanggan=idpel.getText().toString();

                cursor1 = db.rawQuery("SELECT * FROM idprod where idpel_produk=?", new String[]{idpelanggan});
                cursor1.moveToFirst();

                // When matches exist, each row's column 1 is compared with the typed ID, and equal
                // rows are only logged.
                if (cursor1.getCount()>0){

                    if (cursor1.moveToFirst()) {
                        for (int i = 0; i < cursor1.getCount(); i++) {
                            cursor1.moveToPosition(i);

                            String didpel = cursor1.getString(1).toString();
                            if (didpel.equals(idpelanggan)){

                                Log.e("AUTO IDPEL",didpel);
                            }
                            else {
                                String sql = "insert into idprod(idpel_produk)  values(?)";
                                db.execSQL(sql, new Object[]{idpelanggan});
                            }

                            cursor1.moveToNext();
                        }
                        cursor1.close();
                    }

                }else
                {


                    String sql = "insert into idprod(idpel_produk)  values(?)";
                    db.execSQL(sql, new Object[]{idpelanggan});
                    cursor1.close();

                }


                // Runs on every tap, after the local write, whether the ID was new or already
                // saved.
                new SendInquiryAsyncTask().execute();
            }
        });
    }

    /**
     * Only afterTextChanged changes anything; it keeps the check button and the navigation
     * background in step with the input length.
     */
    private final TextWatcher inputPasswordWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {


            }
        }

        public void afterTextChanged(Editable s) {
            // For example, "12" (length 2) keeps the button disabled with the paymentfalse
            // background, while "123" enables it and switches to paymenttrue.
            if (s.length() > 2) {


                nav.setBackgroundResource(R.drawable.paymenttrue);
                txtcektag.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {


                }

            } else {

                nav.setBackgroundResource(R.drawable.paymentfalse);
                txtcektag.setEnabled(false);



            }
        }
    };
    /**
     * Shows the given text in a styled dialog whose single OK button closes it and does nothing
     * else.
     */
    public void popuppesan(String pesan) {

        new MaterialStyledDialog.Builder(this)
                .withDialogAnimation(true)
                .setHeaderColor(R.color.bl)
                .setTitle("Informasi :")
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
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainDashboard, and the "Exit
     * me" extra is set to true. This activity is also finished.
     */
    protected void keluar() {
        Intent intent = new Intent(this, MainDashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Exit me", true);
        startActivity(intent);
        finish();

    }
    /**
     * Carries out the inquiry off the main thread. The background step returns the reply code, or
     * null when there is no usable reply.
     */
    private class SendInquiryAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Kept in pDialog so that onPostExecute can dismiss it.
            pDialog = ProgressDialog.show(detail_BILLING.this, "","Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // If building the request throws, result stays null and is still passed on to
            // sendtoserver_metode.
            String result = null;
            try {
                result = paramater.reqinq(idpelanggan, prod, b50, umum.OTP,"");
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            String hasil = null;

            // Any exception from sending or parsing is swallowed, so hasil stays null and
            // onPostExecute treats it like a timeout.
            try {
                String a = KirimMess.sendtoserver_metode(result);

                if (a != null) {
                    inq.PecahMess(a);
                    // Returns the code from getB39, which onPostExecute reads again from inq to
                    // pick a branch.
                    hasil=inq.getB39();
                }
            } catch (Exception e) {

            }



            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is dismissed before any result dialog appears, and the field is
            // cleared so the next run starts fresh.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if(result!=null) {
                // "00" opens the bill sheet, "11" opens the forced re-login dialog, and any other
                // code shows the text from getB60.
                if (inq.getB39().equals("00")) {

                    final Dialog customView = new BottomSheetDialog(detail_BILLING.this);
                    customView.setContentView(R.layout.layout6_paymentdetail);
                    TextView tagihan = (TextView) customView.findViewById(R.id.txttagihan);
                    final Button pay = (Button) customView.findViewById(R.id.btnlanjut);


                    Typeface type = Typeface.createFromAsset(detail_BILLING.this.getAssets(), "fonts/Consolas.ttf");
                    tagihan.setTypeface(type);
                    tagihan.setTextSize(14);
                    // The bill text from getB61 is shown in Consolas, a monospaced font.
                    tagihan.setText(inq.getB61());

                    pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent send=new Intent(detail_BILLING.this,metodepembyarar.class);
                            // For example, prod "P1", ID "123", getB4 "50000" and kode "K" give
                            // "P1|123|50000|K", which is stored in umum.bprodva for other code to
                            // read.
                            String bvap = prod+"|"+idpelanggan +"|" +inq.getB4()+"|"+kode;
                            umum.bprodva=bvap;
                            umum.kdbayar=kode;
                            send.putExtra("BIT4",inq.getB4());
                            send.putExtra("BIT11",inq.getB11());
                            send.putExtra("BIT60",inq.getB60());
                            send.putExtra("BIT61",inq.getB61());
                            send.putExtra("BIT62",inq.getB62());
                            send.putExtra("BIT63",inq.getB63());
                            send.putExtra("BIT46",inq.getB46());
                            send.putExtra("IDPEL",idpelanggan);
                            send.putExtra("BPROD",prod);
                            send.putExtra("NMPRODUK",nmprod);
                            send.putExtra("BKODE",kode);
                            send.putExtra("IDKODE",idkode);
                            send.putExtra("IDPAY",idpay);
                            startActivity(send);
                            // Finishing here means Back from the payment screen does not return to
                            // this inquiry.
                            finish();

                        }
                    });

                    customView.setCancelable(true);
                    customView.show();
                }else
                if (inq.getB39().equals("11")){

                    // Not cancelable, so the only way out is the button, which dismisses the
                    // dialog and calls keluar.
                    new MaterialStyledDialog.Builder(detail_BILLING.this)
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
                }



                else {
                    popuppesan(inq.getB60());


                }
            }else {
                // A null result means no parsed reply, so the user sees the fixed validasi.timeout
                // message.
                popuppesan(validasi.timeout);
            }
        }
    }

    /**
     * Adapter for the saved-ID grid. It modifies the list passed to its constructor directly and
     * reaches the activity's idpel and historiidpel views through the outer instance.
     */
    public class Customidpel extends RecyclerView.Adapter<Customidpel.ViewHolder> {

        DataHelper dbHelper;
        protected Cursor cursor,cursorkd;
        private Context context;
        private List<idpel> personidpel;

        /**
         * Keeps the list by reference and makes no copy.
         */
        public Customidpel(Context appContext, List personList) {
            this.context = appContext;
            this.personidpel = personList;
        }


        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {


            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_idpel, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {


            // Each row view is tagged with its idpel item.
            holder.itemView.setTag(personidpel.get(position));
            final idpel pu = personidpel.get(position);
            holder.pName.setText(pu.getIdpel());
            // The history label is hidden when an item's ID is the literal text "null". Each bind
            // sets the label again, so the most recently bound item decides.
            if (pu.getIdpel().equals("null")){
                historiidpel.setVisibility(View.GONE);
            }else{
                historiidpel.setVisibility(View.VISIBLE);
            }
            holder.pName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Setting the text fires inputPasswordWatcher, so choosing an ID longer than
                    // two characters also enables the check button.
                    idpel.setText(personidpel.get(position).getIdpel()); }
            });
            holder.imghapus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(detail_BILLING.this);
                    builder.setMessage("Apakah Anda Mau menghapus ID Pelanggan ?");
                    builder.setCancelable(false);

                    builder.setPositiveButton(
                            "Ya",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Replaces the adapter's dbHelper field with a new helper on
                                    // each confirmed delete.
                                    dbHelper = new DataHelper(context);

                                    final idpel pu = personidpel.get(position);
                                    // The row is deleted by matching the getNno value against
                                    // column "no", using the position captured when the row was
                                    // bound.
                                    String nomor=pu.getNno();
                                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                                    String sql ="delete from idprod where no=?";
                                    db.execSQL(sql, new Object[]{nomor});
                                    db.close();
                                    // The in-memory list is updated after the database delete so
                                    // that the grid matches the table.
                                    personidpel.remove(position);
                                    Customidpel.this.notifyDataSetChanged();

                                    notifyItemRemoved(position);

                                }
                            });

                    builder.setNegativeButton(
                            "Tidak",
                            null);

                    AlertDialog alert = builder.create();
                    alert.show();

                }
            });



        }

        @Override
        public int getItemCount() {
            return personidpel.size();
        }

        /**
         * Removes an item from the list and the grid only; the idprod table is not touched.
         */
        public void delete(int position) {

            personidpel.remove(position);
            notifyItemRemoved(position);

        }



        /**
         * Holds the ID label and the delete icon for one grid cell.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {


            public TextView pName,prp;
            public ImageView imghapus;


            public ViewHolder(View itemView) {

                super(itemView);
                pName = (TextView) itemView.findViewById(R.id.btn);
                imghapus = (ImageView) itemView.findViewById(R.id.img);

                // Both typefaces load the same Lato file, and typew is the one applied to pName.
                Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
                Typeface typew = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
                pName.setTypeface(typew);
                pName.setTextSize(12);


            }
        }
    }
}
