/*
 * Holds one shop record as ten strings: code, name, image, address, opening and closing hours, an
 * open state, a logo, a shipping cost and a fee. It does no parsing or checking, so nulls and any
 * text are stored as given, and each value can be replaced through its setter.
 */
package com.example.lenovo.tektayapoint;

public class warung {
        private String kdtoko;
        private String nmtoko;
        private String gmtoko;
        private String alamat;
        private String jambuka;
        private String jamtutup;
        private String buka;
        private String logowarung;
        private String ongkir;
        private String biaya;

        /**
         * The parameter order differs from the field order: alamat comes third and gmtoko fourth.
         * Callers must pass the address before the image value, or the two fields end up swapped.
         * ongkir and biaya are kept as text, so whoever uses them as amounts must parse them
         * first.
         */
        public warung(String kdtoko, String nmtoko, String alamat, String gmtoko, String jambuka, String jamtutup, String buka,
                      String logowarung, String ongkir,String biaya) {
            this.kdtoko = kdtoko;
            this.gmtoko = gmtoko;
            this.nmtoko     = nmtoko;
            this.alamat = alamat;
            this.jambuka     = jambuka;
            this.jamtutup     = jamtutup;
            this.buka    = buka;
            this.logowarung    = logowarung;
            this.ongkir  = ongkir;
            this.biaya  = biaya;
        }

        public String getKdtoko() {
            return kdtoko;
        }

        public void setKdtoko(String kdtoko) {
            this.kdtoko = kdtoko;
        }

        public String getNmtoko() {
            return nmtoko;
        }

        public void setNmtoko(String nmtoko) {
            this.nmtoko= nmtoko;
        }

        public String getGmtoko() {
            return gmtoko;
        }

        public void setGmtoko(String gmtoko) {
            this.gmtoko = gmtoko;
        }

        public String getAlamat() {
            return alamat;
        }

        /**
         * The parameter is capitalised here, unlike the other setters; the value is still stored
         * in the alamat field.
         */
        public void setAlamat(String Alamat) {
            this.alamat = Alamat;
        }

        public String getJambuka() {
            return jambuka;
        }

        public void setJambuka(String jambuka) {
            this.jambuka = jambuka;
        }

        public String getJamtutup() {
            return jamtutup;
        }

        public void setJamtutup(String jamtutup) {
            this.jamtutup = jamtutup;
        }

        public String getBuka() {
            return buka;
        }

        public void setBuka(String buka) {
            this.buka = buka;
        }

        public String getLogowarung() {
            return logowarung;
        }

        public void setLogowarung(String logowarung) {
            this.logowarung= logowarung;
        }

        public String getOngkir() {
            return ongkir;
        }

        public void setOngkir(String ongkir) {
            this.ongkir = ongkir;
        }

    /**
     * biaya is returned exactly as given to the constructor or setter, including null.
     */
    public String getBiaya() { return biaya; }

    public void setBiaya(String biaya) {
        this.biaya = biaya;
    }
}
