/*
 * Holds a fixed table of two-letter country codes paired with display names, and finds the code
 * for a given name. The constructor fills two parallel lists, keyList and valueList, with one add
 * to each per entry, so index i in one always belongs with index i in the other. It then copies
 * every pair into listCountry, which is the only list getCountryIso searches. getCountriesNames
 * hands out valueList itself. Because listCountry is built once at construction, later edits to
 * keyList or valueList change what getCountriesNames returns but not what getCountryIso can find.
 */
package com.prilelor.roomhopper.com;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything is built in the constructor, so each new CountryCard repeats the full setup of three
 * lists and the pair objects; nothing is shared between instances.
 */
public class CountryCard {
    /**
     * Built only at the end of the constructor, from keyList and valueList. getCountryIso reads
     * nothing else, so adding to the other two lists afterwards has no effect on lookups.
     */
    public ArrayList<CountryNameIso> listCountry;
    /**
     * Codes in insertion order, aligned by index with valueList; for example index 0 is "AF" and
     * valueList index 0 is "Afghanistan".
     */
    public ArrayList<String> keyList;
    /**
     * Names in the same insertion order as keyList. This exact object is what getCountriesNames
     * returns, so callers see the names in the order of the adds below.
     */
    public ArrayList<String> valueList;
    /**
     * Pairs one code with one name and has no setters, so a pair never changes after it is made.
     * Being a non-static inner class, each instance also keeps a reference to the CountryCard that
     * created it.
     */
    private class CountryNameIso{

        /**
         * Stores both values as given, with no checks. A null name here would make the equals call
         * in getCountryIso throw when that entry is reached; every name passed in below is a
         * string literal.
         */
        public CountryNameIso(String iso, String name) {
            this.iso = iso;
            this.name = name;
        }

        private String iso;
        private String name;

        /**
         * Returned by getCountryIso once the name of this pair matches.
         */
        public String getIso() {
            return iso;
        }


        /**
         * Compared by getCountryIso against the requested name with case-sensitive equals.
         */
        public String getName() {
            return name;
        }

    }

    /**
     * The order matters: the lists must exist before the adds, and all adds must finish before the
     * loop at the end copies the pairs into listCountry.
     */
    public CountryCard(){
        listCountry=new ArrayList<CountryNameIso>();
        keyList= new ArrayList<>();
        valueList= new ArrayList<>();

        // Each line adds a code and its name together. If a line added to only one list, the pairs
        // would shift out of line from there on. An extra code would also make valueList.get(i)
        // throw IndexOutOfBoundsException in the loop. An extra name would just be missing from
        // listCountry, because the loop stops at keyList.size().
        keyList.add("AF"); valueList.add("Afghanistan");
        keyList.add("AX"); valueList.add("Aland Islands");
        keyList.add("AL"); valueList.add("Albania");
        keyList.add("DZ"); valueList.add("Algeria");
        keyList.add("AD"); valueList.add("Andorra");
        keyList.add("AO"); valueList.add("Angola");
        keyList.add("AI"); valueList.add("Anguilla");
        keyList.add("AG"); valueList.add("Antigua and Barbuda");
        keyList.add("AR"); valueList.add("Argentina");
        keyList.add("AM"); valueList.add("Armenia");
        keyList.add("AW"); valueList.add("Aruba");
        keyList.add("AU"); valueList.add("Australia");
        keyList.add("AT"); valueList.add("Austria");
        keyList.add("AZ"); valueList.add("Azerbaijan");
        keyList.add("VG"); valueList.add("British Virgin Islands");
        keyList.add("BN"); valueList.add("Brunei");
        keyList.add("BG"); valueList.add("Bulgaria");
        keyList.add("BF"); valueList.add("Burkina Faso");
        keyList.add("BI"); valueList.add("Burundi");
        keyList.add("KH"); valueList.add("Cambodia");
        keyList.add("CM"); valueList.add("Cameroon");
        keyList.add("CA"); valueList.add("Canada");
        keyList.add("CV"); valueList.add("Cape Verde");
        keyList.add("KY"); valueList.add("Cayman Islands");
        keyList.add("CF"); valueList.add("Central African Republic");
        keyList.add("TD"); valueList.add("Chad");
        keyList.add("CL"); valueList.add("Chile");
        keyList.add("CN"); valueList.add("China");
        keyList.add("CX"); valueList.add("Christmas Island");
        keyList.add("CC"); valueList.add("Cocos (Keeling) Islands");
        keyList.add("CO"); valueList.add("Colombia");
        keyList.add("KM"); valueList.add("Comoros");
        keyList.add("CG"); valueList.add("Congo, Republic of the");
        keyList.add("CD"); valueList.add("Congo, Democratic Republic of the");
        keyList.add("CK"); valueList.add("Cook Islands");
        keyList.add("CR"); valueList.add("Costa Rica");
        keyList.add("CI"); valueList.add("Cote D'Ivoire");
        keyList.add("HR"); valueList.add("Croatia");
        keyList.add("CU"); valueList.add("Cuba");
        keyList.add("CY"); valueList.add("Cyprus");
        keyList.add("CZ"); valueList.add("Czech Republic");
        keyList.add("DK"); valueList.add("Denmark");
        keyList.add("DJ"); valueList.add("Djibouti");
        keyList.add("DM"); valueList.add("Dominica");
        keyList.add("DO"); valueList.add("Dominican Republic");
        keyList.add("EC"); valueList.add("Ecuador");
        keyList.add("EG"); valueList.add("Egypt");
        keyList.add("SV"); valueList.add("El Salvador");
        keyList.add("GQ"); valueList.add("Equitorial Guinea");
        keyList.add("ER"); valueList.add("Eritrea");
        keyList.add("EE"); valueList.add("Estonia");
        keyList.add("ET"); valueList.add("Ethiopia");
        keyList.add("FK"); valueList.add("Falkland Islands (Islas Malvinas)");
        keyList.add("FO"); valueList.add("Faroe Islands");
        keyList.add("FJ"); valueList.add("Fiji");
        keyList.add("FI"); valueList.add("Finland");
        keyList.add("FR"); valueList.add("France");
        keyList.add("GF"); valueList.add("French Guiana");
        keyList.add("PF"); valueList.add("French Polynesia");
        keyList.add("GA"); valueList.add("Gabon");
        keyList.add("GM"); valueList.add("Gambia, The");
        keyList.add("GE"); valueList.add("Georgia");
        keyList.add("DE"); valueList.add("Germany");
        keyList.add("GH"); valueList.add("Ghana");
        keyList.add("GI"); valueList.add("Gibraltar");
        keyList.add("GR"); valueList.add("Greece");
        keyList.add("GL"); valueList.add("Greenland");
        keyList.add("GD"); valueList.add("Grenada");
        keyList.add("GP"); valueList.add("Guadeloupe");
        keyList.add("GT"); valueList.add("Guatemala");
        keyList.add("GN"); valueList.add("Guinea");
        keyList.add("GW"); valueList.add("Guinea Bissau");
        keyList.add("GY"); valueList.add("Guyana");
        keyList.add("HT"); valueList.add("Haiti");
        keyList.add("HN"); valueList.add("Honduras");
        keyList.add("HK"); valueList.add("Hong Kong");
        keyList.add("HU"); valueList.add("Hungary");
        keyList.add("IS"); valueList.add("Iceland");
        keyList.add("IN"); valueList.add("India");
        keyList.add("ID"); valueList.add("Indonesia");
        keyList.add("IR"); valueList.add("Iran");
        keyList.add("IQ"); valueList.add("Iraq");
        keyList.add("IT"); valueList.add("Italy");
        keyList.add("JM"); valueList.add("Jamaica");
        keyList.add("JP"); valueList.add("Japan");
        keyList.add("JO"); valueList.add("Jordan");
        keyList.add("KZ"); valueList.add("Kazakhstan");
        keyList.add("KE"); valueList.add("Kenya");
        keyList.add("KI"); valueList.add("Kiribati");
        keyList.add("KW"); valueList.add("Kuwait");
        keyList.add("KG"); valueList.add("Kyrgyzstan");
        keyList.add("LA"); valueList.add("Laos");
        keyList.add("LV"); valueList.add("Latvia");
        keyList.add("LB"); valueList.add("Lebanon");
        keyList.add("LS"); valueList.add("Lesotho");
        keyList.add("LR"); valueList.add("Liberia");
        keyList.add("LY"); valueList.add("Libya");
        keyList.add("LI"); valueList.add("Liechtenstein");
        keyList.add("LT"); valueList.add("Lithuania");
        keyList.add("LU"); valueList.add("Luxembourg");
        keyList.add("MO"); valueList.add("Macau");
        keyList.add("MK"); valueList.add("Macedonia");
        keyList.add("MG"); valueList.add("Madagascar");
        keyList.add("MW"); valueList.add("Malawi");
        keyList.add("MY"); valueList.add("Malaysia");
        keyList.add("MV"); valueList.add("Maldives");
        keyList.add("ML"); valueList.add("Mali");
        keyList.add("MT"); valueList.add("Malta");
        keyList.add("MH"); valueList.add("Marshall Islands");
        keyList.add("MQ"); valueList.add("Martinique");
        keyList.add("MR"); valueList.add("Mauritania");
        keyList.add("MU"); valueList.add("Mauritius");
        keyList.add("YT"); valueList.add("Mayotte");
        keyList.add("MX"); valueList.add("Mexico");
        keyList.add("FM"); valueList.add("Micronesia, Federated States of");
        keyList.add("MD"); valueList.add("Moldova");
        keyList.add("MC"); valueList.add("Monaco");
        keyList.add("MN"); valueList.add("Mongolia");
        keyList.add("ME"); valueList.add("Montenegro");
        keyList.add("MS"); valueList.add("Montserrat");
        keyList.add("MA"); valueList.add("Morocco");
        keyList.add("MZ"); valueList.add("Mozambique");
        keyList.add("NA"); valueList.add("Namibia");
        keyList.add("NR"); valueList.add("Nauru");
        keyList.add("NP"); valueList.add("Nepal");
        keyList.add("NL"); valueList.add("Netherlands");
        keyList.add("AN"); valueList.add("Netherlands Antilles");
        keyList.add("NC"); valueList.add("New Caledonia");
        keyList.add("NZ"); valueList.add("New Zealand");
        keyList.add("NI"); valueList.add("Nicaragua");
        keyList.add("NE"); valueList.add("Niger");
        keyList.add("NG"); valueList.add("Nigeria");
        keyList.add("NU"); valueList.add("Niue");

        keyList.add("NO"); valueList.add("Norway");
        keyList.add("OM"); valueList.add("Oman");
        keyList.add("PK"); valueList.add("Pakistan");
        keyList.add("PW"); valueList.add("Palau");
        keyList.add("PS"); valueList.add("Palestinian Territories");
        keyList.add("PA"); valueList.add("Panama");
        keyList.add("PG"); valueList.add("Papua New Guinea");
        keyList.add("PY"); valueList.add("Paraguay");
        keyList.add("PE"); valueList.add("Peru");
        keyList.add("PH"); valueList.add("Philippines");
        keyList.add("PL"); valueList.add("Poland");
        keyList.add("PT"); valueList.add("Portugal");
        keyList.add("PR"); valueList.add("Puerto Rico");
        keyList.add("QA"); valueList.add("Qatar");
        keyList.add("RE"); valueList.add("Reunion");
        keyList.add("RO"); valueList.add("Romania");
        keyList.add("RU"); valueList.add("Russia");
        keyList.add("RW"); valueList.add("Rwanda");
        keyList.add("SH"); valueList.add("Saint Helena");
        keyList.add("KN"); valueList.add("Saint Kitts and Nevis");
        keyList.add("LC"); valueList.add("Saint Lucia");
        keyList.add("PM"); valueList.add("Saint Pierre and Miquelon");
        keyList.add("VC"); valueList.add("Saint Vincent and The Grenadines");
        keyList.add("WS"); valueList.add("Samoa");
        keyList.add("SM"); valueList.add("San Marino");
        keyList.add("ST"); valueList.add("Sao Tome and The Principe");
        keyList.add("SA"); valueList.add("Saudi Arabia");
        keyList.add("SN"); valueList.add("Senegal");
        keyList.add("RS"); valueList.add("Serbia");
        keyList.add("SC"); valueList.add("Seychelles");
        keyList.add("SL"); valueList.add("Sierra Leone");
        keyList.add("SG"); valueList.add("Singapore");
        keyList.add("SK"); valueList.add("Slovakia");
        keyList.add("SI"); valueList.add("Slovenia");
        keyList.add("SB"); valueList.add("Solomon Islands");
        keyList.add("SO"); valueList.add("Somalia");
        keyList.add("ZA"); valueList.add("South Africa");
        keyList.add("ES"); valueList.add("Spain");
        keyList.add("LK"); valueList.add("Sri lanka");
        keyList.add("SD"); valueList.add("Sudan");
        keyList.add("SR"); valueList.add("Suriname");
        keyList.add("SJ"); valueList.add("Svalbard");
        keyList.add("SZ"); valueList.add("Swaziland");
        keyList.add("SE"); valueList.add("Sweden");
        keyList.add("CH"); valueList.add("Switzerland");
        keyList.add("SY"); valueList.add("Syria");
        keyList.add("TW"); valueList.add("Taiwan");
        keyList.add("TJ"); valueList.add("Tajikistan");
        keyList.add("TZ"); valueList.add("Tanzania");
        keyList.add("TH"); valueList.add("Thailand");
        keyList.add("BS"); valueList.add("The Bahamas");
        keyList.add("TG"); valueList.add("Togo");
        keyList.add("TK"); valueList.add("Tokelau");
        keyList.add("TO"); valueList.add("Tonga");
        keyList.add("TT"); valueList.add("Trinidad and Tobago");
        keyList.add("TN"); valueList.add("Tunisia");
        keyList.add("TR"); valueList.add("Turkey");
        keyList.add("TM"); valueList.add("Turkmenistan");
        keyList.add("TC"); valueList.add("Turks and Caicos Islands");
        keyList.add("TV"); valueList.add("Tuvalu");
        keyList.add("UG"); valueList.add("Uganda");
        keyList.add("UA"); valueList.add("Ukraine");
        keyList.add("UY"); valueList.add("Uruguay");
        keyList.add("AE"); valueList.add("United Arab Emirates");
        keyList.add("GB"); valueList.add("United Kingdom");
        // The stored name is "USA", so getCountryIso("USA") gives "US", while
        // getCountryIso("United States") finds no match and gives "".
        keyList.add("US"); valueList.add("USA");
        keyList.add("UZ"); valueList.add("Uzbekhistan");
        keyList.add("VU"); valueList.add("Vanuatu");
        keyList.add("VE"); valueList.add("Venezuela");
        keyList.add("VN"); valueList.add("Vietnam");
        keyList.add("VI"); valueList.add("Virgin Islands");
        keyList.add("WF"); valueList.add("Wallis and Futuna");
        keyList.add("EH"); valueList.add("Western Sahara");
        keyList.add("YE"); valueList.add("Yemen");
        keyList.add("ZM"); valueList.add("Zambia");
        keyList.add("ZW"); valueList.add("Zimbabwe");


        // Walks by keyList.size() and reads valueList at the same index, which relies on both
        // lists having the same length. With the table above they both hold the same number of
        // entries, so each code gets exactly one name.
        for (int i=0; i<keyList.size(); i++){
            listCountry.add( new CountryNameIso(keyList.get(i), valueList.get(i)));
        }

    }


    /**
     * Scans listCountry from the start and returns the code of the first pair whose name equals
     * countryName exactly, including case and spaces. For example, "Canada" gives "CA" and
     * "canada" gives "". If two pairs had the same name, the one added first would win. A null
     * countryName matches nothing, because equals returns false for null, so the result is "". The
     * search is linear, so a name near the end of the table is compared against every earlier
     * entry first.
     */
    public String getCountryIso(String countryName){

        for (int j=0; j<listCountry.size(); j++){
            if(listCountry.get(j).getName().equals(countryName)){
                return listCountry.get(j).getIso();

            }

        }
        // An empty string, not null, means no match, so callers have to test for "" rather than
        // null.
        return "";

    }
    /**
     * Returns the valueList field itself, not a copy, typed as List<String>. Changes a caller
     * makes to it show up in this card's valueList. They do not show up in listCountry, so a name
     * added this way is listed here but getCountryIso still returns "" for it.
     */
    public List<String> getCountriesNames(){

        return valueList;

    }
}
