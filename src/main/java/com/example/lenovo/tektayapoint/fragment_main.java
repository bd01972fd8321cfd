/*
 * Builds the home screen: it inflates layout_home, gives its labels one asset font, copies stored
 * login values from Preferences into static fields of umum, joins some of them into pipe-separated
 * parameter strings, and wires each service tile to start an activity with extras. onViewCreated
 * also starts three AsyncTasks. CekSaldoAsyncTask writes the "Saldo" and "Poin" labels.
 * PROGRAMsyncTask fills a one-row horizontal promo list, and tokosyncTask fills a three-column
 * warung grid. Each task does its request in doInBackground and touches views only in
 * onPostExecute. They share fragment fields such as resp, HasilPROG, Hasiltoko and pDialog, so
 * views, lists and parameter strings must be set up before the tasks start.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lenovo.tektayapoint.db.DataHelper;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Views are kept in fields because the click handlers and the three non-static AsyncTask inner
 * classes reach them through the enclosing instance after onViewCreated has run.
 */
public class fragment_main extends Fragment {
    RecyclerView recyclerView, recyclerView1;
    RecyclerView.Adapter mAdapter, adapters;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Backing list for the warung grid in recyclerView; onViewCreated creates it empty, and only
     * tokosyncTask.onPostExecute fills it, before attaching its adapter.
     */
    List<warung> personUtilsList;
    /**
     * Backing list for the horizontal promo row in recyclerView1; only
     * PROGRAMsyncTask.onPostExecute fills it.
     */
    List<promo> personUtilsList1;
    ArrayList<String> names;


    LinearLayout lpln,lpulsa,lpaketdata,lpdam,lbpjs,lfinance,lovo,llainya,lbilling,llapor,lwarung,ldonasi,desa,kom;
    RelativeLayout rls;
    CardView wr;
    private  TextView pln;
    private TextView pulsa;
    private TextView paketdata;
    private TextView pdam;
    private TextView bpjs;
    private TextView multifinance;
    private TextView ovo;
    private TextView lainya;
    TextView txtsaldo,txtpoin,txtbilling,txtlapor,txtwarung,txtsemua,txtfinance,txtlistrik,txtpeduli,
            txtpulsa,txtpaketdata,txtpdam,txtbpjs,txtlainya,txtovo,okcommerce,okpayment,okpulsa,ewg;
    /**
     * One MessLokal instance is shared by CekSaldoAsyncTask's two steps: doInBackground hands it
     * the server reply, and onPostExecute later reads getB39, getB48 and getB4 back from this same
     * object.
     */
    MessLokal resp = new MessLokal();
    private static final int PERMISSION_CALLBACK_CONSTANT = 101;
    private static final int REQUEST_PERMISSION_SETTING = 102;
    /**
     * pm, pmt_pm and pmt_tk are the pipe-joined parameter strings assembled in onViewCreated;
     * HasilPROG, like Hasiltoko below, carries a raw reply from a list task's doInBackground to
     * its onPostExecute.
     */
    private String HasilRpt = null,HasilPROG = null,pm,pmt_pm,pmt_tk;
    /**
     * Each task's onPostExecute dismisses this dialog and sets it to null if it is non-null, so
     * the first task to finish closes it and the later ones skip it.
     */
    ProgressDialog pDialog;
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * Timer owned by the fragment; onDestroy cancels it.
     */
    final Timer timer = new Timer();

    private SharedPreferences permissionStatus;
    private boolean sentToSettings = false;
    DataHelper b;
    private String Hasiltoko = null;

    private ArrayList<menu_recycle> os_versions;
    private ArrayList<menu_kom> os_versions1;
    private ArrayList<menu_special> os_spesial;
    public static int notificationCountCart = 0;


    /**
     * Returns a fresh instance with no arguments Bundle; all setup happens later in onViewCreated.
     */
    public static fragment_main newInstance() {
        fragment_main fragment = new fragment_main();
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.layout_home, container, false);
    }

    @Override
    public void onDestroy() {
        // Timer.cancel discards any tasks still scheduled on it, so none run after the fragment is
        // destroyed; it is called before super.onDestroy.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The lookups come first because every later step here, including the click handlers and
        // task callbacks, dereferences these fields.
        pln = (TextView) view.findViewById(R.id.txtpln);
        pulsa = (TextView) view.findViewById(R.id.txtpulsa);
        paketdata = (TextView) view.findViewById(R.id.txtpaketdata);
        pdam = (TextView) view.findViewById(R.id.txtpdam);
        bpjs = (TextView) view.findViewById(R.id.txtbpjs);
        multifinance = (TextView) view.findViewById(R.id.txtfinance);
        ovo = (TextView) view.findViewById(R.id.txtovo);
        lainya = (TextView) view.findViewById(R.id.txtlainya);
        txtsaldo = (TextView) view.findViewById(R.id.txtsaldo);
        txtpoin = (TextView) view.findViewById(R.id.txtpoin);
        txtbilling = (TextView) view.findViewById(R.id.txtbilling);
        txtlapor = (TextView) view.findViewById(R.id.txtlapor);
        txtwarung = (TextView) view.findViewById(R.id.txtwarung);
        txtsemua = (TextView) view.findViewById(R.id.txtsemua);
        okcommerce = (TextView) view.findViewById(R.id.okcom);
        okpayment = (TextView) view.findViewById(R.id.okpayment);
        ewg = (TextView) view.findViewById(R.id.ewg);



        lpln = (LinearLayout) view.findViewById(R.id.lpln);
        lpulsa = (LinearLayout) view.findViewById(R.id.lpulsa);
        lpaketdata = (LinearLayout) view.findViewById(R.id.lpaketdata);
        lpdam = (LinearLayout) view.findViewById(R.id.lpdam);
        lbpjs = (LinearLayout) view.findViewById(R.id.lbpjs);
        lfinance = (LinearLayout) view.findViewById(R.id.lfinance);
        lovo = (LinearLayout) view.findViewById(R.id.lovo);
        llainya = (LinearLayout) view.findViewById(R.id.llainya);
        lbilling = (LinearLayout) view.findViewById(R.id.okindonesia);
        llapor = (LinearLayout) view.findViewById(R.id.okzis);
        lwarung = (LinearLayout) view.findViewById(R.id.okwellness);
        ldonasi = (LinearLayout) view.findViewById(R.id.okpeduli);
        rls = (RelativeLayout) view.findViewById(R.id.rls);



        recyclerView1 = (RecyclerView)view.findViewById(R.id.ic3);
        recyclerView  = (RecyclerView)view.findViewById(R.id.ic4);

        // One Typeface loaded from assets is shared by all labels; setTextSize(float) uses sp,
        // with 10 for the service tiles, 12 for section labels and ewg, 14 for okpayment and
        // okcommerce, and 15 for the saldo and poin lines.
        Typeface types = Typeface.createFromAsset(getActivity().getAssets(), "fonts/montserrat_medium.ttf");
        pln.setTypeface(types);
        pln.setTextSize(10);
        pulsa.setTypeface(types);
        pulsa.setTextSize(10);
        paketdata.setTypeface(types);
        paketdata.setTextSize(10);
        pdam.setTypeface(types);
        pdam.setTextSize(10);
        bpjs.setTypeface(types);
        bpjs.setTextSize(10);
        multifinance.setTypeface(types);
        multifinance.setTextSize(10);
        ovo.setTypeface(types);
        ovo.setTextSize(10);
        lainya.setTypeface(types);
        lainya.setTextSize(10);

        txtbilling.setTypeface(types);
        txtbilling.setTextSize(12);
        txtlapor.setTypeface(types);
        txtlapor.setTextSize(12);
        txtwarung.setTypeface(types);
        txtwarung.setTextSize(12);
        txtsemua.setTypeface(types);
        txtsemua.setTextSize(12);
        txtsaldo.setTypeface(types);
        txtsaldo.setTextSize(15);
        txtpoin.setTypeface(types);
        txtpoin.setTextSize(15);

        okpayment.setTypeface(types);
        okpayment.setTextSize(14);
        okcommerce.setTypeface(types);
        okcommerce.setTextSize(14);
        ewg.setTypeface(types);
        ewg.setTextSize(12);



        // Starts the account check at once; it runs off the UI thread and later writes txtsaldo
        // and txtpoin, which were looked up above.
        new CekSaldoAsyncTask().execute();

        // Pipe-separated request parameters for the promo and shop lists
        pmt_pm      =   Preferences.getHakAkses(getActivity().getBaseContext())+"|"+Preferences.getUSERID(getActivity().getBaseContext())+"|"+Preferences.getKdAgent(getActivity().getBaseContext())+"|"
                +Preferences.getKdMain(getActivity().getBaseContext())+"|"+Preferences.getKdMbis(getActivity().getBaseContext())+"|"+Preferences.getKdBank(getActivity().getBaseContext());
        // pmt_tk joins five values, KdBank|KdMbis|KdMain|USERID|OTP, putting the shared codes in
        // the opposite order to pmt_pm; both strings must exist before the list tasks are executed
        // at the end of this method, since their doInBackground reads these fields.
        pmt_tk      =   Preferences.getKdBank(getActivity().getBaseContext())+"|"+Preferences.getKdMbis(getActivity().getBaseContext())+"|"+Preferences.getKdMain(getActivity().getBaseContext())+"|"
                +Preferences.getUSERID(getActivity().getBaseContext())+"|"+Preferences.getOTP(getActivity().getBaseContext());

        // Copies the stored values into static fields of umum; pm below reads umum.USER, umum.PASS
        // and umum.OTP, so these assignments must come before it.
        umum.PASS=Preferences.getPASS(getActivity().getBaseContext());
        umum.OTP=Preferences.getOTP(getActivity().getBaseContext());
        umum.USER=Preferences.getUSERID(getActivity().getBaseContext());
        umum.B123=Preferences.getB123(getActivity().getBaseContext());
        umum.KdBank=Preferences.getKdBank(getActivity().getBaseContext());
        umum.KdMbis=Preferences.getKdMbis(getActivity().getBaseContext());
        umum.KdMain=Preferences.getKdMain(getActivity().getBaseContext());
        umum.KdAgent=Preferences.getKdAgent(getActivity().getBaseContext());
        umum.HakAkses=Preferences.getHakAkses(getActivity().getBaseContext());
        umum.Mbit62=Preferences.getMbit62(getActivity().getBaseContext());
        umum.Mresi=Preferences.getMresi(getActivity().getBaseContext());
        umum.NamaAgent=Preferences.getNamaAgent(getActivity().getBaseContext());
        // pm joins eight values as HakAkses|USER|KdAgent|KdMain|USER|PASS|OTP|Imei, with USER in
        // both the second and fifth slots; umum.Imei is not assigned here, so it is whatever umum
        // already holds. Example: HakAkses "A", user "u", agent "g", main "m", pass "p", otp "o",
        // imei "i" give "A|u|g|m|u|p|o|i".
        pm  =   Preferences.getHakAkses(getActivity().getBaseContext())+"|"
                +umum.USER+"|"+Preferences.getKdAgent(getActivity().getBaseContext())+"|"
                +Preferences.getKdMain(getActivity().getBaseContext())+"|"
                +umum.USER+"|"
                +umum.PASS+"|"
                +umum.OTP+"|"+umum.Imei;



        // Each tile handler follows the same steps: build an explicit Intent, add extras, set the
        // shared static umum.titel, then start the activity from the clicked view's context, so
        // the title is in place before the activity starts.
        lbilling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i  =   new Intent(v.getContext(), activity_billing.class);
                i.putExtra("CARI", "Cari Produk e-Billing");
                umum.titel = "e-Billing";
                v.getContext().startActivity(i);
            }
        });

        ldonasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i  =   new Intent(v.getContext(), activity_donasi.class);
                i.putExtra("CARI Billing", "Cari Program Donasi");
                umum.titel = "Donasi";
                v.getContext().startActivity(i);
            }
        });

        // The lwarung and llapor handlers add no extras and leave umum.titel unchanged, so it
        // keeps whatever title the last tile set.
        lwarung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),ewrung.class);
                v.getContext().startActivity(i);
            }
        });

        llapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), komplain.class);
                v.getContext().startActivity(i);
            }
        });

        // activity_pln serves several tiles: lpln, lpdam, lbpjs, lfinance and most bottom-sheet
        // entries. They differ only in the CARI label, the MESS value taken from umum and the
        // title, and each sends the pm string above as PARAM.
        lpln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i  =   new Intent(v.getContext(), activity_pln.class);
                i.putExtra("CARI", "Cari Produk PLN");
                i.putExtra("MESS", umum.pln_v1);
                i.putExtra("PARAM", pm);
                umum.titel = "PLN";
                v.getContext().startActivity(i);
            }
        });
        // lpulsa and lpaketdata open different activities but send the same extras: MESS from
        // umum.pdam_v1 and KDPROD "002".
        lpulsa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i  =   new Intent(v.getContext(), acitivity_pulsa.class);
                i.putExtra("MESS", umum.pdam_v1);
                i.putExtra("KDPROD", "002");
                umum.titel = "PULSA";
                v.getContext().startActivity(i);
            }
        });
        lpaketdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i  =   new Intent(v.getContext(), acitivity_paketdata.class);
                i.putExtra("MESS", umum.pdam_v1);
                i.putExtra("KDPROD", "002");
                umum.titel = "PAKET DATA";
                v.getContext().startActivity(i);
            }
        });

        lpdam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i  =   new Intent(v.getContext(), activity_pln.class);
                i.putExtra("CARI", "Cari Produk PDAM");
                i.putExtra("MESS", umum.pdam_v1);
                i.putExtra("PARAM", pm);
                umum.titel = "PDAM";
                v.getContext().startActivity(i);
            }
        });

        lbpjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i  =   new Intent(v.getContext(), activity_pln.class);
                i.putExtra("CARI", "Cari Produk BPJS Kesehatan");
                i.putExtra("MESS", umum.ks_v1);
                i.putExtra("PARAM", pm);
                umum.titel = "BPJS Kesehatan";
                v.getContext().startActivity(i);
            }
        });

        lfinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i  =   new Intent(v.getContext(), activity_pln.class);
                i.putExtra("CARI", "Cari Produk");
                i.putExtra("MESS", umum.fn_v1);
                i.putExtra("PARAM", pm);
                umum.titel = "MULTI FINANCE";
                v.getContext().startActivity(i);
            }
        });

        // Product code "078" goes both into the kdprod extra and into the static umum.kdprod1;
        // lgopay and ldana in the bottom sheet do the same with "075" and "076", each handler
        // keeping the two copies equal.
        lovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i  =   new Intent(v.getContext(), detail_DANA.class);
                i.putExtra("URL", umum.lg_ov);
                i.putExtra("kdprod","078");
                i.putExtra("NMPRODUK", "OVO");
                umum.titel = "Topup OVO";
                umum.kdprod1 = "078";
                v.getContext().startActivity(i);
            }
        });

        // A new BottomSheetDialog is built on each click; its views are looked up on the dialog,
        // not the fragment view, and only after setContentView has inflated layout_lainya into it.
        llainya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialog mBottomSheetDialog = new  BottomSheetDialog (v.getContext());
                mBottomSheetDialog.setContentView(R.layout.layout_lainya);
                LinearLayout ltelkom,ltvpasca,llink,lhppasca,lgopay,ldana,lemoney,ltvprabayar,lasuransi,lvoucehergame,lpbb;
                ltelkom = (LinearLayout) mBottomSheetDialog.findViewById(R.id.ltelkom);
                ltvpasca = (LinearLayout) mBottomSheetDialog.findViewById(R.id.ltvpasca);
                llink = (LinearLayout) mBottomSheetDialog.findViewById(R.id.llinkaja);
                lhppasca = (LinearLayout) mBottomSheetDialog.findViewById(R.id.lhppasca);
                lgopay = (LinearLayout) mBottomSheetDialog.findViewById(R.id.lgopay);
                ldana = (LinearLayout) mBottomSheetDialog.findViewById(R.id.ldana);
                lemoney = (LinearLayout) mBottomSheetDialog.findViewById(R.id.lemoney);
                ltvprabayar = (LinearLayout) mBottomSheetDialog.findViewById(R.id.ltvprabayar);
                lasuransi = (LinearLayout) mBottomSheetDialog.findViewById(R.id.lasuransi);
                // lvoucehergame is bound to the view whose id is lasuransi2.
                lvoucehergame = (LinearLayout) mBottomSheetDialog.findViewById(R.id.lasuransi2);
                lpbb = (LinearLayout) mBottomSheetDialog.findViewById(R.id.lpbb);

                TextView tkm        = (TextView) mBottomSheetDialog.findViewById(R.id.txttelkom);
                TextView tvpasca    = (TextView) mBottomSheetDialog.findViewById(R.id.txttvpasca);
                TextView tpbb       = (TextView) mBottomSheetDialog.findViewById(R.id.txtpbb);
                TextView hppasca    = (TextView) mBottomSheetDialog.findViewById(R.id.txthppasca);
                TextView gopay      = (TextView) mBottomSheetDialog.findViewById(R.id.txtgopay);
                TextView dana       = (TextView) mBottomSheetDialog.findViewById(R.id.txtdana);
                TextView emoney     = (TextView) mBottomSheetDialog.findViewById(R.id.txtemoney);
                TextView tvpra      = (TextView) mBottomSheetDialog.findViewById(R.id.txttvprabayar);
                TextView lkj        = (TextView) mBottomSheetDialog.findViewById(R.id.txtlinkaja);
                TextView asuran        = (TextView) mBottomSheetDialog.findViewById(R.id.txtasuransi);

                // The sheet's labels get the same asset font and size 10 as the main tiles; the
                // font is loaded again here for them.
                Typeface types = Typeface.createFromAsset(getActivity().getAssets(), "fonts/montserrat_medium.ttf");
                tkm.setTypeface(types);
                tkm.setTextSize(10);
                tvpasca.setTypeface(types);
                tvpasca.setTextSize(10);
                tpbb.setTypeface(types);
                tpbb.setTextSize(10);
                hppasca.setTypeface(types);
                hppasca.setTextSize(10);
                gopay.setTypeface(types);
                gopay.setTextSize(10);
                dana.setTypeface(types);
                dana.setTextSize(10);
                emoney.setTypeface(types);
                emoney.setTextSize(10);
                tvpra.setTypeface(types);
                tvpra.setTextSize(10);
                lkj.setTypeface(types);
                lkj.setTextSize(10);
                asuran.setTypeface(types);
                asuran.setTextSize(10);

                // Inside these nested listeners, v is the tapped sheet entry and shadows the outer
                // v; its context starts the activity, and pm is read from the field at tap time.
                ltelkom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i  =   new Intent(v.getContext(), activity_pln.class);
                        i.putExtra("CARI", "Cari Produk Telkom");
                        i.putExtra("MESS", umum.tel_v1);
                        i.putExtra("PARAM", pm);
                        umum.titel = "Telkom";
                        v.getContext().startActivity(i);
                    }
                });

                lpbb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i  =   new Intent(v.getContext(), activity_pln.class);
                        i.putExtra("CARI", "Cari Produk PBB");
                        i.putExtra("MESS", umum.pb_v1);
                        i.putExtra("PARAM", pm);
                        umum.titel = "PBB";
                        v.getContext().startActivity(i);
                    }
                });

                ltvpasca.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i  =   new Intent(v.getContext(), activity_pln.class);
                        i.putExtra("CARI", "Cari Produk TV Pascabayar");
                        i.putExtra("MESS", umum.tv_v1);
                        i.putExtra("PARAM", pm);
                        umum.titel = "TV Pascabayar";
                        v.getContext().startActivity(i);
                    }
                });
                // detail_LINKAJA here and detail_EMONEY for lemoney both get URL, NMPRODUK and the
                // fixed IDPAY "PAYMENTKUNCI"; setting umum.titel before filling the Intent changes
                // nothing, since both steps finish before startActivity.
                llink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            Intent tkdaf    =   new Intent(v.getContext(), detail_LINKAJA.class);
                            umum.titel = "Top Up Link Aja";
                        tkdaf.putExtra("URL", umum.lg_lkj);
                            tkdaf.putExtra("NMPRODUK", "Link Aja");
                            tkdaf.putExtra("IDPAY", "PAYMENTKUNCI");
                            v.getContext().startActivity(tkdaf);
                    }
                });

                // Besides the usual activity_pln extras, this handler also adds a URL extra taken
                // from umum.lg_lkj.
                lhppasca.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i  =   new Intent(v.getContext(), activity_pln.class);
                        i.putExtra("CARI", "Cari Produk HP Pascabayar");
                        i.putExtra("MESS", umum.hp_v1);
                        i.putExtra("URL", umum.lg_lkj);
                        i.putExtra("PARAM", pm);
                        umum.titel = "HP Pascabayar";
                        v.getContext().startActivity(i);
                    }
                });
                // This is the only handler that adds a "header" extra; otherwise it follows lovo's
                // pattern with code "075".
                lgopay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i  =   new Intent(v.getContext(), detail_DANA.class);
                        i.putExtra("header", "Gopay");
                        i.putExtra("URL", umum.lg_gp);
                        i.putExtra("kdprod","075");
                        i.putExtra("NMPRODUK", "Gopay Customer");
                        umum.kdprod1 = "075";
                        umum.titel = "Gopay Customer";
                        v.getContext().startActivity(i);
                    }
                });
                ldana.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i  =   new Intent(v.getContext(), detail_DANA.class);
                        i.putExtra("URL", umum.lg_dna);
                        i.putExtra("kdprod","076");
                        i.putExtra("NMPRODUK", "DANA");
                        umum.titel = "Topup Dana";
                        umum.kdprod1 = "076";
                        v.getContext().startActivity(i);
                    }
                });
                lemoney.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent tkdaf    =   new Intent(v.getContext(), detail_EMONEY.class);
                        umum.titel = "Top Up Emoney";
                        tkdaf.putExtra("URL", umum.lg_emy);
                        tkdaf.putExtra("NMPRODUK", "Emoney Mandiri");
                        tkdaf.putExtra("IDPAY", "PAYMENTKUNCI");
                        v.getContext().startActivity(tkdaf);
                    }
                });

                ltvprabayar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i  =   new Intent(v.getContext(), activity_pln.class);
                        i.putExtra("CARI", "Cari Produk TV Prabayar");
                        i.putExtra("MESS", umum.tvpra_v1);
                        i.putExtra("PARAM", pm);
                        umum.titel = "TV Prabayar";
                        v.getContext().startActivity(i);
                    }
                });
                lasuransi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i  =   new Intent(v.getContext(), activity_pln.class);
                        i.putExtra("CARI", "Cari Produk Asuransi");
                        i.putExtra("MESS", umum.as_v1);
                        i.putExtra("PARAM", pm);
                        umum.titel = "Asuransi";
                        v.getContext().startActivity(i);
                    }
                });
                lvoucehergame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(v.getContext(), activity_pln.class);
                        i.putExtra("CARI", "Cari Produk Voucher");
                        i.putExtra("MESS", umum.vcgm_v1);
                        i.putExtra("PARAM", pm);
                        umum.titel = "Voucher";
                        v.getContext().startActivity(i);
                    }
                });

                // setCancelable(true) lets a back press or an outside tap dismiss the sheet.
                mBottomSheetDialog.setCancelable(true);
                mBottomSheetDialog.show();
            }
        });
        // Span count 1 with HORIZONTAL orientation makes a single row that scrolls sideways. The
        // layout manager and the empty list are in place before the task starts, because its
        // onPostExecute adds to personUtilsList1 and sets the adapter on recyclerView1.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getActivity(),1,GridLayoutManager.HORIZONTAL, false);
        recyclerView1.setLayoutManager(gridLayoutManager1);
        personUtilsList1 = new ArrayList<>();
        new PROGRAMsyncTask().execute();

        // Three columns that scroll vertically, set up in the same order: layout manager and empty
        // personUtilsList first, then tokosyncTask.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        personUtilsList = new ArrayList<>();
        new tokosyncTask().execute();
    }
    /**
     * Sends one request in doInBackground and returns the reply's status; onPostExecute updates
     * txtsaldo and txtpoin only when that status is "00".
     */
    private class CekSaldoAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() { }

        @Override
        protected String doInBackground(Void... params) {
            // hasil stays null unless a response arrives, and any exception from the second try
            // block is caught and ignored, so onPostExecute then leaves the labels unchanged.
            String hasil    =   null;
            String result = null;
            try {
                // If reqcs throws either checked exception, the stack trace is printed and result
                // stays null, and that null result is still passed on to sendtoserver.
                result = paramater.reqcs(umum.cs);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            try {
                String response= KirimMess.sendtoserver(result);
                if (response != null) {
                    // The response is handed to the shared resp, then getB39 is read from it as
                    // the status returned to onPostExecute.
                    resp.PecahMess(response);
                    hasil=resp.getB39();
                }
            } catch (Exception e) {

            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {pDialog.dismiss();pDialog = null;}
            if (result != null){
                // The status is read again from resp, not taken from result; both hold the same
                // getB39 value because only doInBackground writes resp.
                if (resp.getB39().equals("00")) {
                    // getB48 is split on '|' and only its first field is used as the points
                    // figure; Long.valueOf followed by String.valueOf normalizes the digits, so
                    // "000150" becomes "150" before param.rupiah formats it.
                    String[] pecah= resp.getB48().split("\\|");
                    txtpoin.setText("Poin "+param.rupiah(String.valueOf(Long.valueOf(pecah[0]))));
                    txtsaldo.setText(param.rupiah(String.valueOf(Long.valueOf(resp.getB4()))));
                    // The label ends up as "Saldo " plus the formatted getB4 value, while
                    // umum.simpanandesa keeps the same formatted value without the prefix.
                    txtsaldo.setText("Saldo "+param.rupiah(String.valueOf(Long.valueOf(resp.getB4()))));
                    umum.simpanandesa=param.rupiah(String.valueOf(Long.valueOf(resp.getB4())));
                    Log.e("AUTO CEK SALDO", resp.getB4());
                }
            }
        }
    }

    /**
     * Fills the promo row. "00" and "16" are flags passed from doInBackground to onPostExecute,
     * where "16" means no reply text came back.
     */
    private class PROGRAMsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() { }

        @Override
        protected String doInBackground(Void... params) {
            // hasil starts at "16" and result at "", so an exception from reqU leaves both
            // unchanged and onPostExecute adds nothing.
            String hasil = "16", result = "";

            try {
                result = paramater.reqU(pmt_pm,umum.pm);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            // Any non-empty reply counts as success here; the check for an "err" prefix happens
            // later on the UI thread.
            if (!result.equals("")){
                HasilPROG= result;
                hasil = "00";
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {pDialog.dismiss();pDialog = null;}
            if (result.equals("00")){
                // A reply whose first three characters are "err" is ignored, and the promo row
                // stays empty.
                if (!HasilPROG.substring(0,3).equals("err")){
                    String data = HasilPROG;
                    // Records are separated by '|' and fields by '~', and the first two fields of
                    // each record make one promo; for example "a~b|c~d" gives two items, ("a","b")
                    // and ("c","d").
                    String[] pecah = data.split("\\|");
                    for (int i = 0; i < pecah.length; i++)  {
                        String[] isi = pecah[i].split("\\~");
                        personUtilsList1.add(new promo(
                                isi[0],
                                isi[1]
                        ));
                    }
                    // The adapter is created once, after the loop, over the filled list.
                    adapters = new Custompromo(getActivity(),personUtilsList1);
                    recyclerView1.setAdapter(adapters);
                }
            }
        }
    }

    /**
     * Fills the warung grid using the same "00"/"16" flags as PROGRAMsyncTask, but here the reply
     * also decides whether rls or recyclerView is visible.
     */
    private class tokosyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() { }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = "16", result = "";

            try {
                result = paramater.reqU(pmt_tk,umum.tk);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            // Any non-empty reply is stored in Hasiltoko for onPostExecute; an empty one keeps
            // hasil at "16".
            if (!result.equals("")){
                Hasiltoko = result;
                hasil = "00";
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {pDialog.dismiss();pDialog = null;}
            if (result.equals("00")){
                if (!Hasiltoko.substring(0,3).equals("err")){
                    // On a good reply rls is hidden and the grid is shown, and on an "err" reply
                    // the reverse; with the "16" flag neither visibility is changed.
                    rls.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    String data = Hasiltoko;
                    // The reply is trimmed before splitting, so leading or trailing whitespace
                    // does not end up in the first or last record.
                    String[] pecah = data.trim().split("\\|");
                    for (int i = 0; i < pecah.length; i++)  {
                        // Each record must have at least eleven '~'-separated fields, indices 0
                        // through 10, and the warung receives ten of them in order.
                        String[] isi = pecah[i].split("\\~");
                        // field 3 of each record is skipped
                        personUtilsList.add(new warung(
                                isi[0],
                                isi[1],
                                isi[2],
                                isi[4],
                                isi[5],
                                isi[6],
                                isi[7],
                                isi[8],
                                isi[9],
                                isi[10]
                        ));
                    }
                    // As with the promo row, the adapter is created only after every record has
                    // been added to personUtilsList.
                    mAdapter = new Customwarung(getActivity(),personUtilsList);
                    recyclerView.setAdapter(mAdapter);
                }else{
                    rls.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
    }
}
