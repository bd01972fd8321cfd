/*
 * Lists OVO top-up denominations and, when one is tapped while umum.nohpdenom holds a number, runs
 * an inquiry on a background task before any payment screen appears. The task builds the request
 * with paramater.reqinq, sends it through KirimMess.sendtoserver, parses the reply into the shared
 * inq message and returns its B39 field. On "00" a bottom sheet shows inq's B61 text, and its
 * button passes inq's fields to metodepembyarar. On "11" the user is told to log in again and the
 * login2_desaku table is emptied. The click handler hands the tapped denomination to the task
 * through the denom field, so it is set before execute.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lenovo.tektayapoint.db.DataHelper;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Customovo extends RecyclerView.Adapter<Customovo.ViewHolder> {

    private Context context;
    /**
     * Denomination entries of the same kontenlinkaja type as the LinkAja list.
     */
    private List<kontenlinkaja> personUtils;
    /**
     * A single message object reused by every inquiry; each PecahMess call overwrites its fields,
     * and the pay button reads them later.
     */
    private final MessLokal inq = new MessLokal();
    private MessLokal resp = new MessLokal();
    /**
     * Product code sent in the inquiry and repeated in bprodva and the BPROD extra.
     */
    private String prod="050";
    DataHelper dbHelper;
    private ProgressDialog pDialog;
    private String ttt1 ;
    /**
     * Set on tap and read by doInBackground on the worker thread.
     */
    private String denom;


    /**
     * The raw list must contain kontenlinkaja items, or the casts during binding throw
     * ClassCastException.
     */
    public Customovo(Context context, List personUtils) {
        this.context = context;
        this.personUtils = personUtils;
    }

    @Override
    public Customovo.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout17_isidana, parent, false);

        Customovo.ViewHolder viewHolder = new Customovo.ViewHolder(v);

        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button pName;
        public ImageView pJobProfile;
        public CardView send;

        public ViewHolder(View itemView) {
            super(itemView);
            pName = (Button)  itemView.findViewById(R.id.btndenom);

            Typeface types = Typeface.createFromAsset(itemView.getContext().getAssets(),"fonts/montserrat_semibold.ttf");
            pName.setTypeface(types);
            pName.setTextSize(12);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemView.setTag(personUtils.get(position));
        kontenlinkaja pu = personUtils.get(position);
        holder.pName.setText(param.rupiah(pu.getDenom()));
        // Assigned on every bind; the "11" handler in the task uses this helper, which is present
        // once any row has been bound.
        dbHelper = new DataHelper(this.context);

        holder.pName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String ID = umum.nohpdenom;
                // Set before the task starts, so doInBackground sees this tap's denomination.
                denom = personUtils.get(position).getDenom();
                // Compared against the literal text "null"; umum.nohpdenom must hold a non-null
                // string here.
                if (!umum.nohpdenom.equals("null")) {
                    Log.e("produk","error: "+denom);
                    new Customovo.InqSetoranAsyncTask().execute();

                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setIcon(R.drawable.warning);
                    alert.setTitle("PERINGATAN:");
                    alert.setMessage("No. Hp Masih Kosong");
                    alert.setPositiveButton("OK", null);
                    alert.show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return personUtils.size();
    }


    /**
     * Sends one inquiry per tap and shows either the bill sheet or a re-login prompt based on the
     * reply's B39 field.
     */
    private class InqSetoranAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(context, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Dots are removed before padding, e.g. "50.000" becomes "50000", which is then passed
            // through param.nolkiri with width 12.
            String b4= param.nolkiri(denom.replace(".","") , 12);
            // If reqinq throws, result stays null and that null is what is handed to sendtoserver.
            String result = null;
            try {
                result = paramater.reqinq(umum.nohpdenom, prod,"400", umum.OTP, b4);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }


            String hasil = null;
            // Any exception from sending or parsing is caught here and leaves hasil null, so
            // onPostExecute shows nothing.
            try{
                String reply = KirimMess.sendtoserver(result);
                if(reply!=null){
                    inq.PecahMess(reply);
                    // The returned code is B39 of the freshly parsed reply.
                    hasil = inq.getB39();

                }
            }
            catch (Exception e){

            }

            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            // A null result ends the task with only the progress dialog dismissed.
            if(result != null){
                // Reads B39 from inq again; it matches result because both come from the same
                // parse.
                if(inq.getB39().equals("00")){

                    Dialog customView = new BottomSheetDialog(context);
                    customView.setContentView(R.layout.layout6_paymentdetail);

                    TextView tagihan = (TextView)customView.findViewById(R.id.txttagihan);
                    Button pay=(Button)customView.findViewById(R.id.btnlanjut);
                    Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/Consolas.ttf");
                    tagihan.setTypeface(type);
                    tagihan.setTextSize(12);
                    // The bill text is inq's B61 field, shown in a Consolas font.
                    tagihan.setText(inq.getB61());

                    pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent tkdaf = new Intent(context,metodepembyarar.class);
                            // Product string: product code, phone number, inq's B4 amount and the
                            // code "ovnsp", joined by "|".
                            umum.bprodva = prod+"|"+umum.nohpdenom+"|"+inq.getB4()+"|ovnsp";
                            umum.kdbayar = "ovnsp";
                            // Each extra copies a field from the inquiry reply, so the payment
                            // screen works on the values that were inquired.
                            tkdaf.putExtra("IDPAY","PAYMENTPURCHASE");
                            tkdaf.putExtra("BIT4", inq.getB4());
                            tkdaf.putExtra("BIT11", inq.getB11());
                            tkdaf.putExtra("BIT60", inq.getB60());
                            tkdaf.putExtra("NMPRODUK", "OVO");
                            tkdaf.putExtra("BIT62", inq.getB62());
                            tkdaf.putExtra("BIT63", inq.getB63());
                            tkdaf.putExtra("BIT46", inq.getB46());
                            tkdaf.putExtra("IDPEL", umum.nohpdenom);
                            tkdaf.putExtra("BPROD", prod);
                            tkdaf.putExtra("IDKODE", "BSET");
                            tkdaf.putExtra("BKET", "");
                            view.getContext().startActivity(tkdaf);

                        }
                    });

                    customView.setCancelable(true);
                    customView.show();

                    if ("0000".equals(inq.getB16())){

                    }

                }else if(inq.getB39().equals("11")){
                    // Not cancelable, so the dialog can only be closed with OK.
                    new AlertDialog.Builder(context)
                            .setMessage("Your Parameter Data changed, please Login again")
                            .setCancelable(false)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Deletes every row of login2_desaku; the dialog then
                                            // closes and no other screen is started.
                                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                                            db.execSQL("delete from login2_desaku");
                                        }
                                    })
                            .show();

                }
            }
        }
    }
}
