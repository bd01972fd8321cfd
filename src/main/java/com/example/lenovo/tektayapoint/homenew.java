/*
 * Builds the home screen fragment. It inflates a layout, styles its labels with two asset fonts,
 * and copies stored Preferences values into static fields on umum. From those values it builds
 * pipe-joined parameter strings. It then starts three background tasks: one fills a horizontal
 * promo row, one fills a three-column grid of warung items, and one parses a status reply into the
 * saldo and poin labels. Every tile click sets umum.titel and then starts an activity with extras.
 * The lainya tile opens a bottom sheet with more tiles of the same kind. The strings pm, pmt_pm
 * and pmt_tk must be built before the tasks start, because the tasks read them on worker threads.
 */
package com.example.lenovo.tektayapoint;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class homenew extends Fragment {

    /**
     * Pipe-joined value passed as the "PARAM" extra by every tile that opens activity_pln. It is
     * built in onViewCreated from HakAkses, USER (twice), KdAgent, KdMain, PASS, OTP and
     * umum.Imei, in that order.
     */
    private String pm;
    /**
     * Six-field key sent by PROGRAMsyncTask: HakAkses|USERID|KdAgent|KdMain|KdMbis|KdBank.
     */
    private String pmt_pm;
    /**
     * Five-field key sent by tokosyncTask. Its order, KdBank|KdMbis|KdMain|USERID|OTP, differs
     * from pmt_pm, so the two strings cannot be swapped.
     */
    private String pmt_tk;
    private Toolbar toolbar;
    TextView txtbiling,txtewarung,txtelapor,txtnotif,txtsaldo,txtpoin,saldo,poin,txtpln,txtpulsa,txtpaketdata,txtpdam,txtbpjs,txtfinance,txtlainya,txtovo,teatle,epayment,ewarung,info;
    LinearLayout lbiling,lwarung,llapor,lnotif,lpln,lpulsa,lpaketdata,lpdam,lbpjs,lfinance,llainya,lovo;
    View vx;
    /**
     * Single parsed-reply holder shared with CekSaldoAsyncTask. PecahMess fills it on the worker
     * thread, and onPostExecute later reads B39, B48 and B4 from the same object.
     */
    MessLokal resp = new MessLokal();
    /**
     * Raw reply of PROGRAMsyncTask, assigned only when the reply is non-empty. Hasiltoko below
     * plays the same role for tokosyncTask.
     */
    private String HasilPROG = null;
    private String Hasiltoko = null;
    RelativeLayout rls;
    RecyclerView recyclerView,recyclerView1;
    /**
     * Each task's onPostExecute dismisses and clears this when it is non-null, so the first task
     * to finish closes it and the others skip it.
     */
    ProgressDialog pDialog;
    /**
     * mAdapter backs the grid recyclerView, and adapters backs the promo row recyclerView1. Each
     * is rebuilt from its whole list when its task completes.
     */
    RecyclerView.Adapter mAdapter,adapters;
    /**
     * personUtilsList holds grid items and personUtilsList1 holds promo items. Both are created
     * anew in onViewCreated just before their task starts, so each new view begins with empty
     * lists.
     */
    List<warung> personUtilsList;
    List<promo> personUtilsList1;

    /**
     * Returns a fresh fragment with no arguments bundle, so the fragment needs no input from its
     * caller.
     */
    public static homenew newInstance() {
        homenew fragment = new homenew();

        return fragment;
    }


    /**
     * Turns on options-menu callbacks and inflates layout_home1 without attaching it. All view
     * lookups wait for onViewCreated, when the inflated tree exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.layout_home1, container, false);
    }

    /**
     * Adds no items, so this fragment contributes nothing to the toolbar menu even though
     * setHasOptionsMenu(true) was called.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
    }
    /**
     * Looks up every view, applies fonts and sizes, and loads session values. It then builds the
     * request strings, starts the three tasks and wires the click listeners. Moving the task
     * starts above the string building would send null keys to the server.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The cast requires the host activity to be an AppCompatActivity. The layout's toolbar
        // then becomes that activity's action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        txtbiling = (TextView)view.findViewById(R.id.txtbiling);
        txtewarung = (TextView)view.findViewById(R.id.txtewarung);
        txtelapor = (TextView)view.findViewById(R.id.txtelapor);
        txtsaldo = (TextView)view.findViewById(R.id.txtsaldo);
        txtnotif = (TextView)view.findViewById(R.id.txtnotif);
        txtpoin = (TextView)view.findViewById(R.id.txtpoin);
        saldo = (TextView)view.findViewById(R.id.saldo);
        poin = (TextView)view.findViewById(R.id.poin);
        txtpln = (TextView)view.findViewById(R.id.txtpln);
        txtpulsa = (TextView)view.findViewById(R.id.txtpulsa);
        txtpaketdata = (TextView)view.findViewById(R.id.txtpaketdata);
        txtpdam = (TextView)view.findViewById(R.id.txtpdam);
        txtbpjs = (TextView)view.findViewById(R.id.txtbpjs);
        txtfinance = (TextView)view.findViewById(R.id.txtfinance);
        txtlainya = (TextView)view.findViewById(R.id.txtlainya);
        txtovo = (TextView)view.findViewById(R.id.txtovo);
        epayment = (TextView)view.findViewById(R.id.epayment);
        ewarung = (TextView)view.findViewById(R.id.ewarung);
        info = (TextView)view.findViewById(R.id.info);
        recyclerView1 = (RecyclerView) view.findViewById(R.id.ic3);
        recyclerView = (RecyclerView) view.findViewById(R.id.ic4);
        rls = (RelativeLayout)view.findViewById(R.id.rls);
        lbiling = (LinearLayout)view.findViewById(R.id.lbiling);
        lwarung = (LinearLayout)view.findViewById(R.id.lwarung);
        llapor = (LinearLayout)view.findViewById(R.id.llapor);
        lnotif = (LinearLayout)view.findViewById(R.id.lnotif);
        lpln = (LinearLayout)view.findViewById(R.id.lpln);
        lpulsa = (LinearLayout)view.findViewById(R.id.lpulsa);
        lpaketdata = (LinearLayout)view.findViewById(R.id.lpaketdata);
        lpdam = (LinearLayout)view.findViewById(R.id.lpdam);
        lbpjs = (LinearLayout)view.findViewById(R.id.lbpjs);
        lovo = (LinearLayout)view.findViewById(R.id.lovo);
        lfinance = (LinearLayout)view.findViewById(R.id.lfinance);
        llainya = (LinearLayout)view.findViewById(R.id.llainya);
        lpln = (LinearLayout)view.findViewById(R.id.lpln);
        teatle = (TextView)view.findViewById(R.id.toolbar_text);
        vx=(View)view.findViewById(R.id.vx);


        // One regular typeface is loaded and shared by the small tile labels. setTextSize with a
        // single float is in scaled pixels, so 11 here means 11sp.
        Typeface types = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");

        txtbiling.setTypeface(types);
        txtbiling.setTextSize(11);

        txtewarung.setTypeface(types);
        txtewarung.setTextSize(11);

        txtelapor.setTypeface(types);
        txtelapor.setTextSize(11);

        txtnotif.setTypeface(types);
        txtnotif.setTextSize(11);

        txtpln.setTypeface(types);
        txtpln.setTextSize(11);

        txtpulsa.setTypeface(types);
        txtpulsa.setTextSize(11);

        txtpaketdata.setTypeface(types);
        txtpaketdata.setTextSize(11);

        txtpdam.setTypeface(types);
        txtpdam.setTextSize(11);

        txtbpjs.setTypeface(types);
        txtbpjs.setTextSize(11);

        txtfinance.setTypeface(types);
        txtfinance.setTextSize(11);

        txtovo.setTypeface(types);
        txtovo.setTextSize(11);

        txtlainya.setTypeface(types);
        txtlainya.setTextSize(11);

        // The toolbar text comes from the stored logo name rather than from the layout.
        teatle.setText(Preferences.getNamaLogo(getActivity().getBaseContext()));
        pmt_pm = Preferences.getHakAkses(getActivity().getBaseContext())+"|"+Preferences.getUSERID(getActivity().getBaseContext())+"|"+Preferences.getKdAgent(getActivity().getBaseContext())+"|"+Preferences.getKdMain(getActivity().getBaseContext())+"|"+Preferences.getKdMbis(getActivity().getBaseContext())+"|"+Preferences.getKdBank(getActivity().getBaseContext());
        // Example: with KdBank "B", KdMbis "S", KdMain "M", USERID "u" and OTP "t", this gives
        // "B|S|M|u|t".
        pmt_tk = Preferences.getKdBank(getActivity().getBaseContext())+"|"+Preferences.getKdMbis(getActivity().getBaseContext())+"|"+Preferences.getKdMain(getActivity().getBaseContext())+"|"+Preferences.getUSERID(getActivity().getBaseContext())+"|"+Preferences.getOTP(getActivity().getBaseContext());

        // These static fields let later screens read session values without a Context. USER, PASS
        // and OTP must be set before pm is built below, because pm reads them from umum. umum.Imei
        // is read as it already stands and is not set here.
        umum.PASS = Preferences.getPASS(getActivity().getBaseContext());
        umum.OTP = Preferences.getOTP(getActivity().getBaseContext());
        umum.USER = Preferences.getUSERID(getActivity().getBaseContext());
        umum.B123 = Preferences.getB123(getActivity().getBaseContext());
        umum.KdBank = Preferences.getKdBank(getActivity().getBaseContext());
        umum.KdMbis = Preferences.getKdMbis(getActivity().getBaseContext());
        umum.KdMain = Preferences.getKdMain(getActivity().getBaseContext());
        umum.KdAgent = Preferences.getKdAgent(getActivity().getBaseContext());
        umum.HakAkses = Preferences.getHakAkses(getActivity().getBaseContext());
        umum.Mbit62 = Preferences.getMbit62(getActivity().getBaseContext());
        umum.Mresi = Preferences.getMresi(getActivity().getBaseContext());
        umum.NamaAgent = Preferences.getNamaAgent(getActivity().getBaseContext());

        // umum.USER fills both the second and fifth fields.
        pm = Preferences.getHakAkses(getActivity().getBaseContext()) + "|" + umum.USER + "|" + Preferences.getKdAgent(getActivity().getBaseContext()) + "|" + Preferences.getKdMain(getActivity().getBaseContext()) + "|" + umum.USER + "|" +
                umum.PASS + "|" + umum.OTP + "|" + umum.Imei;

        // The bold typeface is used for the amounts (12sp) and the section headers info, ewarung
        // and epayment (14sp).
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
        poin.setTypeface(type);
        poin.setTextSize(12);
        txtsaldo.setTypeface(type);
        txtsaldo.setTextSize(12);

        txtpoin.setTypeface(type);
        txtpoin.setTextSize(12);

        saldo.setTypeface(type);
        saldo.setTextSize(12);

        info.setTypeface(type);
        info.setTextSize(14);

        ewarung.setTypeface(type);
        ewarung.setTextSize(14);


        epayment.setTypeface(type);
        epayment.setTextSize(14);

        pmt_pm = Preferences.getHakAkses(getActivity().getBaseContext())+"|"+Preferences.getUSERID(getActivity().getBaseContext())+"|"+Preferences.getKdAgent(getActivity().getBaseContext())+"|"+Preferences.getKdMain(getActivity().getBaseContext())+"|"+Preferences.getKdMbis(getActivity().getBaseContext())+"|"+Preferences.getKdBank(getActivity().getBaseContext());
        //SELECT HAKAKSES| IDUSER| IDAGENT|KDAPP|KDBIS| KDBANK
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getActivity(), 1,GridLayoutManager.HORIZONTAL,false);
        // A one-row horizontal grid, so promo items scroll sideways.
        recyclerView1.setLayoutManager(gridLayoutManager1);
        // The list must exist before execute(), because PROGRAMsyncTask.onPostExecute appends to
        // it on the UI thread.
        personUtilsList1 = new ArrayList<>();
        // Tasks started with execute() share AsyncTask's default serial executor. The promo,
        // warung and saldo requests therefore run one after another in this order, and each result
        // is applied on the UI thread.
        new PROGRAMsyncTask().execute();

        // Three columns stacked vertically for the warung grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gridLayoutManager);
        personUtilsList =new ArrayList<>();
        new tokosyncTask().execute();
        new CekSaldoAsyncTask().execute();

        // umum.titel is written before startActivity, so the new title is in place by the time the
        // target activity is created. Every tile below follows the same order.
        lbiling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), activity_billing.class);
                i.putExtra("CARI", "Cari Produk e-Billing");
                umum.titel="e-Billing";
                v.getContext().startActivity(i);

            }
        });

        // Opens ewrung with no extras and leaves umum.titel unchanged.
        lwarung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent (getActivity(),ewrung.class);
                v.getContext().startActivity(i);

            }
        });

        llapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent (getActivity(),komplain.class);
                v.getContext().startActivity(i);

            }
        });

        lnotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent (getActivity(),notification.class);
                v.getContext().startActivity(i);

            }
        });

        // lpln, lpdam, lbpjs, lfinance and most sheet tiles all open activity_pln. They differ
        // only in the CARI text, the MESS value and umum.titel, and PARAM is always pm.
        lpln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), activity_pln.class);
                i.putExtra("CARI", "Cari Produk PLN");
                i.putExtra("MESS", umum.pln_v1);
                i.putExtra("PARAM", pm);
                umum.titel="PLN";
                v.getContext().startActivity(i);
            }
        });

        // Sends umum.pdam_v1 as MESS and "002" as KDPROD. The paket data tile sends the same pair,
        // so the two tiles differ only in their target class and title.
        lpulsa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), acitivity_pulsa.class);
                i.putExtra("MESS", umum.pdam_v1);
                i.putExtra("KDPROD", "002");
                umum.titel="PULSA";
                v.getContext().startActivity(i);
            }
        });

        lpaketdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), acitivity_paketdata.class);
                i.putExtra("MESS", umum.pdam_v1);
                i.putExtra("KDPROD", "002");
                umum.titel="PAKET DATA";
                v.getContext().startActivity(i);
            }
        });

        lpdam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), activity_pln.class);
                i.putExtra("CARI", "Cari Produk PDAM");
                i.putExtra("MESS", umum.pdam_v1);
                i.putExtra("PARAM", pm);
                umum.titel="PDAM";
                v.getContext().startActivity(i);
            }
        });

        lbpjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), activity_pln.class);
                i.putExtra("CARI", "Cari Produk BPJS Kesehatan");
                i.putExtra("MESS", umum.ks_v1);
                i.putExtra("PARAM", pm);
                umum.titel="BPJS Kesehatan";
                v.getContext().startActivity(i);
            }
        });

        lfinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), activity_pln.class);
                i.putExtra("CARI", "Cari Produk");
                i.putExtra("MESS", umum.fn_v1);
                i.putExtra("PARAM", pm);
                umum.titel="MULTI FINANCE";
                v.getContext().startActivity(i);
            }
        });

        // Opens detail_DANA with URL umum.lg_ov and kdprod "078". The same code is also stored in
        // umum.kdprod1. The gopay and dana sheet tiles follow this pattern with "075" and "076".
        lovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), detail_DANA.class);
                i.putExtra("URL", umum.lg_ov);
                i.putExtra("kdprod", "078");
                i.putExtra("NMPRODUK", "OVO");
                umum.titel="Topup OVO";
                umum.kdprod1="078";
                v.getContext().startActivity(i);
            }
        });

        // Each click builds a new BottomSheetDialog from layout_lainya, looks up its views inside
        // the dialog, styles the labels and wires the listeners before show(). Inner listeners
        // take their Context from the clicked sheet view.
        llainya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog bag = new BottomSheetDialog(v.getContext());
                bag.setContentView(R.layout.layout_lainya);
                LinearLayout ltelkom = (LinearLayout) bag.findViewById(R.id.ltelkom);
                LinearLayout ltvpasca = (LinearLayout) bag.findViewById(R.id.ltvpasca);
                LinearLayout llink = (LinearLayout) bag.findViewById(R.id.llinkaja);
                LinearLayout lhppasca = (LinearLayout) bag.findViewById(R.id.lhppasca);
                LinearLayout lgopay = (LinearLayout) bag.findViewById(R.id.lgopay);
                LinearLayout ldana = (LinearLayout) bag.findViewById(R.id.ldana);
                LinearLayout lemoney = (LinearLayout) bag.findViewById(R.id.lemoney);
                LinearLayout ltvprabayar = (LinearLayout) bag.findViewById(R.id.ltvprabayar);
                LinearLayout lasuransi = (LinearLayout) bag.findViewById(R.id.lasuransi);
                // The voucher tile is found by the id lasuransi2.
                LinearLayout lvoucehergame = (LinearLayout) bag.findViewById(R.id.lasuransi2);
                LinearLayout lpbb = (LinearLayout) bag.findViewById(R.id.lpbb);
                TextView tkm = (TextView) bag.findViewById(R.id.txttelkom);
                TextView tvpasca = (TextView) bag.findViewById(R.id.txttvpasca);
                TextView tpbb = (TextView) bag.findViewById(R.id.txtpbb);
                TextView hppasca = (TextView) bag.findViewById(R.id.txthppasca);
                TextView gopay = (TextView) bag.findViewById(R.id.txtgopay);
                TextView dana = (TextView) bag.findViewById(R.id.txtdana);
                TextView emoney = (TextView) bag.findViewById(R.id.txtemoney);
                TextView tvpra = (TextView) bag.findViewById(R.id.txttvprabayar);
                TextView lkj = (TextView) bag.findViewById(R.id.txtlinkaja);
                TextView asuran = (TextView) bag.findViewById(R.id.txtasuransi);
                // The regular typeface is loaded from assets again on every sheet opening,
                // separately from the one used for the main labels.
                Typeface types = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");

                tkm.setTypeface(types);
                tkm.setTextSize(11);
                tvpasca.setTypeface(types);
                tvpasca.setTextSize(11);
                tpbb.setTypeface(types);
                tpbb.setTextSize(11);
                hppasca.setTypeface(types);
                hppasca.setTextSize(11);
                gopay.setTypeface(types);
                gopay.setTextSize(11);
                dana.setTypeface(types);
                dana.setTextSize(11);
                emoney.setTypeface(types);
                emoney.setTextSize(11);
                tvpra.setTypeface(types);
                tvpra.setTextSize(11);
                lkj.setTypeface(types);
                lkj.setTextSize(11);

                asuran.setTypeface(types);
                asuran.setTextSize(11);

                // Sheet tiles start their activity without dismissing bag first.
                ltelkom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(v.getContext(), activity_pln.class);
                        i.putExtra("CARI", "Cari Produk Telkom");
                        i.putExtra("MESS", umum.tel_v1);
                        i.putExtra("PARAM", pm);
                        umum.titel="Telkom";
                        v.getContext().startActivity(i);

                    }
                });

                lpbb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(v.getContext(), activity_pln.class);
                        i.putExtra("CARI", "Cari Produk PBB");
                        i.putExtra("MESS", umum.pb_v1);
                        i.putExtra("PARAM", pm);
                        umum.titel="PBB";
                        v.getContext().startActivity(i);

                    }
                });

                ltvpasca.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(v.getContext(), activity_pln.class);
                        i.putExtra("CARI", "Cari Produk TV Pascabayar");
                        i.putExtra("MESS", umum.tv_v1);
                        i.putExtra("PARAM", pm);
                        umum.titel="TV Pascabayar";
                        v.getContext().startActivity(i);

                    }
                });

                // Opens detail_LINKAJA, not activity_pln, with URL umum.lg_lkj and a fixed IDPAY
                // value. No PARAM extra is sent.
                llink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent tkdaf = new Intent(v.getContext(), detail_LINKAJA.class);
                        umum.titel = "Top Up Link Aja";
                        tkdaf.putExtra("URL", umum.lg_lkj);
                        tkdaf.putExtra("NMPRODUK", "Link Aja");
                        tkdaf.putExtra("IDPAY", "PAYMENTKUNCI");
                        v.getContext().startActivity(tkdaf);
                    }
                });
                // Besides the usual CARI, MESS and PARAM, this tile also passes URL umum.lg_lkj.
                lhppasca.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(v.getContext(), activity_pln.class);
                        i.putExtra("CARI", "Cari Produk HP Pascabayar");
                        i.putExtra("MESS", umum.hp_v1);
                        i.putExtra("URL", umum.lg_lkj);
                        i.putExtra("PARAM", pm);
                        umum.titel="HP Pascabayar";
                        v.getContext().startActivity(i);

                    }
                });
                // Same shape as the lovo tile, with an extra "header" string and kdprod "075".
                lgopay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(v.getContext(), detail_DANA.class);
                        i.putExtra("header", "Gopay");
                        i.putExtra("URL", umum.lg_gp);
                        i.putExtra("kdprod", "075");
                        i.putExtra("NMPRODUK", "Gopay Customer");
                        umum.kdprod1 = "075";
                        umum.titel="Gopay Customer";
                        v.getContext().startActivity(i);

                    }
                });
                // Uses kdprod "076", written both to the extra and to umum.kdprod1.
                ldana.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(v.getContext(), detail_DANA.class);
                        i.putExtra("URL", umum.lg_dna);
                        i.putExtra("kdprod", "076");
                        i.putExtra("NMPRODUK", "DANA");
                        umum.titel="Topup Dana";
                        umum.kdprod1="076";
                        v.getContext().startActivity(i);
                    }
                });
                // Same extras shape as the link tile, but opens detail_EMONEY with URL
                // umum.lg_emy.
                lemoney.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent tkdaf = new Intent(v.getContext(), detail_EMONEY.class);
                        umum.titel = "Top Up Emoney";
                        tkdaf.putExtra("URL", umum.lg_emy);
                        tkdaf.putExtra("NMPRODUK", "Emoney Mandiri");
                        tkdaf.putExtra("IDPAY", "PAYMENTKUNCI");
                        v.getContext().startActivity(tkdaf);
                    }
                });
                // Follows the activity_pln pattern with MESS umum.tvpra_v1.
                ltvprabayar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(v.getContext(), activity_pln.class);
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

                        Intent i = new Intent(v.getContext(), activity_pln.class);
                        i.putExtra("CARI", "Cari Produk Asuransi");
                        i.putExtra("MESS", umum.as_v1);
                        i.putExtra("PARAM", pm);
                        umum.titel="Asuransi";
                        v.getContext().startActivity(i);
                    }
                });
                // Follows the activity_pln pattern with MESS umum.vcgm_v1 and title "Voucher".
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

                // With cancelable set, back or a tap outside closes the sheet.
                bag.setCancelable(true);
                bag.show();
    }
        });

    }

    /**
     * The worker builds a request from umum.cs with paramater.reqcs, sends it with
     * KirimMess.sendtoserver, parses the reply into resp and returns B39. The UI step then fills
     * poin and saldo from resp.
     */
    private class CekSaldoAsyncTask extends AsyncTask<Void,Integer,String>{
        @Override
        protected void onPreExecute() {
        }
        //Proses Background
        @Override
        protected String doInBackground(Void... params) {
            String hasil = null;
            String result = null;

            try {
                // If reqcs throws either checked exception, result stays null and is still handed
                // to sendtoserver below.
                result = paramater.reqcs(umum.cs);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            // Any exception from sending or parsing is caught without action, leaving hasil null.
            try {
                String response = KirimMess.sendtoserver(result);
                if (response != null) {
                     resp.PecahMess(response);
                    hasil = resp.getB39();

                }
            } catch (Exception e) {}
            // Returns B39 from the parsed reply, or null when there was no response or an
            // exception occurred.
            return hasil;
        }

        //Hasil Activity dari do in Background
        @Override
        protected void onPostExecute(String result) {

            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            // Labels change only when a reply was parsed and B39 equals "00". Otherwise poin and
            // saldo keep their layout text.
            if (result!=null){
                if (resp.getB39().equals("00")) {
                    // B48 is split on "|", and only its first field is shown as points.
                    String[] b48 = resp.getB48().split("\\|");
                    poin.setText(param.rupiah(String.valueOf(Long.valueOf(b48[0]))));
                    // Long.valueOf drops leading zeros before formatting. For example, B4
                    // "000000150000" becomes 150000, and "150000" is what reaches param.rupiah. A
                    // B4 that is not numeric throws NumberFormatException here on the UI thread.
                    saldo.setText(param.rupiah(String.valueOf(Long.valueOf(resp.getB4()))));
                    // The same formatted saldo is also kept in umum.simpanandesa for other
                    // screens.
                    umum.simpanandesa = param.rupiah(String.valueOf(Long.valueOf(resp.getB4())));
                    Log.e("AUTO CEK SALDO", resp.getB4());
                }
            }

        }
    }

    /**
     * The worker sends pmt_tk with umum.tk through paramater.reqU. It returns "00" and stores
     * Hasiltoko when the reply is non-empty, and otherwise returns "16".
     */
    private class tokosyncTask extends AsyncTask<Void,Integer,String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            // hasil starts as "16" and becomes "00" only on a non-empty reply. result starts as
            // "", so a thrown exception also leaves "16".
            String hasil = "16";
            String result = "";
            try {
                result = paramater.reqU(pmt_tk,umum.tk);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            if (!result.equals("")) {
             Hasiltoko=result;
                hasil = "00";
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {

            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            // When the task result is anything but "00", the grid, rls and the list are all left
            // untouched.
            if (result.equals("00")){
                // substring(0,3) needs a reply of at least three characters. A reply starting with
                // "err" shows rls and hides the grid.
                if (!Hasiltoko.substring(0,3).equals("err")){
                    rls.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // trim runs before the split, so surrounding whitespace does not stick to the
                    // first or last record. Records are separated by "|".
                    String[] records=Hasiltoko.trim().split("\\|");
                    for(int i=0;i<records.length;i++)
                    {
                        // Each record is split on "~" and needs at least 11 fields. Indexes 0–2
                        // and 4–10 go to warung, and index 3 is not passed. Example:
                        // "a~b~c~d~e~f~g~h~i~j~k" gives warung(a,b,c,e,f,g,h,i,j,k).
                        String[] fields = records[i].split("\\~");
                        personUtilsList.add(new warung(fields[0],fields[1],fields[2],fields[4],fields[5],fields[6],fields[7],fields[8],fields[9],fields[10]));

                    }
                    // A new adapter is built over the full list after all records are added,
                    // rather than notifying an existing adapter.
                    mAdapter = new Customwarung(getActivity(),personUtilsList);
                    recyclerView.setAdapter(mAdapter);
                }else {
                    rls.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Mirrors tokosyncTask for the promo row, using pmt_pm and umum.pm. Unlike the grid task, it
     * hides the whole promo section when the request fails or the reply starts with "err".
     */
    private class PROGRAMsyncTask extends AsyncTask<Void,Integer,String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            String hasil = "16";
            String result = "";

            try {
                result = paramater.reqU(pmt_pm,umum.pm);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            // An empty reply, including the case where reqU threw, leaves hasil at "16" and
            // HasilPROG unset.
            if (!result.equals("")) {
                HasilPROG=result;
                hasil = "00";
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {

            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if (result.equals("00")){

                // Needs a reply of at least three characters. Unlike the grid task, there is no
                // trim, so whitespace stays inside the records.
                if (!HasilPROG.substring(0,3).equals("err")){
                String[] records;
                String data = HasilPROG;
                // Records are split on "|" and fields on "~", and only the first two fields are
                // used. Example: "x~y|z~w" yields promo(x,y) and promo(z,w). A record without "~"
                // throws on fields[1].
                records=data.split("\\|");
                for(int i=0;i<records.length;i++)
                {
                    String[] fields = records[i].split("\\~");
                    personUtilsList1.add(new promo(fields[0],fields[1]));

                }
                adapters = new Custompromo(getActivity(),personUtilsList1);
                recyclerView1.setAdapter(adapters);
                }else {

                    // The info header, the divider vx and the row are all hidden together, so no
                    // empty promo section remains on screen.
                    info.setVisibility(View.GONE);
                    vx.setVisibility(View.GONE);
                    recyclerView1.setVisibility(View.GONE);
                }

            }else {
                // A "16" result hides the same three views as an "err" reply.
                info.setVisibility(View.GONE);
                vx.setVisibility(View.GONE);
                recyclerView1.setVisibility(View.GONE);

            }
        }
    }

}
