/*
 * The main screen of the app: a bottom navigation switches between the home and statistics
 * fragments and a contacts table that GetContatti fills from the server, and the options menu
 * opens one shared form for surveys, messages and contacts, an announcement search, an admin check
 * and further screens. Every server exchange in this class goes through the static post helper,
 * which form-encodes name/value pairs to MainApplication.SERVER and returns the reply text or an
 * "Exception:" string; the AsyncTask subclasses call it off the main thread and act on the reply
 * in onPostExecute. The username comes in as an intent extra and is forwarded to each request and
 * started screen.
 */
package calrania.grabthegospel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * The radio groups of the seven survey questions, in order: showForm reads them into
     * d[0]..d[6], so index i holds question i+1, and that order is the order passed to InsertData
     * and inMessaggio.
     */
    private static final int[] DOMANDE = {R.id.domanda1, R.id.domanda2, R.id.domanda3, R.id.domanda4,
            R.id.domanda5, R.id.domanda6, R.id.domanda7};

    /**
     * Set to this in onCreate and used by the toasts that async callbacks show.
     */
    Context ctx;
    // the admin's announcement dialog and the place picked in it
    View viewannunciadmin;
    /**
     * Start empty and are sent unchanged by immettiannuncioadmin when no place has been picked.
     */
    String naz7 = "", prov7 = "";
    // the announcement search: its results dialog, date range and place
    AlertDialog.Builder cercalert;
    View cercaview;
    AlertDialog cercadialog;
    /**
     * Built by day() when a search is confirmed; only year, month and day are set, so the time of
     * day is the moment of the search.
     */
    Calendar cercainizio, cercafine;
    String nazannunci, provannunci;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the views are inflated
        // with it.
        Utils.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ctx = this;
        // Runs on its own thread, so onCreate does not wait for it; any screen it starts comes on
        // top of this one.
        new Thread(new FirstStartChecker(this)).start();
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // The "contacts" extra picks the starting tab, defaulting to home; ContattiClick5Positive
        // sends navigation_contacts so the activity reopens on the contacts list after a removal.
        int tab = getIntent().getIntExtra("contacts", R.id.navigation_home);
        navigation.setSelectedItemId(tab);
        // No listener is attached yet when the item is selected, so the first tab is shown by this
        // explicit call; attaching the listener afterwards keeps that from happening twice.
        showTab(tab);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showTab(item.getItemId());
                return true;
            }
        });
    }

    /**
     * The contacts tab is a view in the activity layout, not a fragment, so it removes whatever
     * fragment is showing, and it clears the table before GetContatti adds rows so reopening the
     * tab does not duplicate them. Any other id hides the contacts view and swaps the container
     * fragment, with every id except statistics giving home.
     */
    private void showTab(int id) {
        View contacts = findViewById(R.id.contacts);
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (id == R.id.navigation_contacts) {
            setActionBarTitle("Grab The Gospel - " + getString(R.string.title_contacts));
            if (current != null) {
                getSupportFragmentManager().beginTransaction().remove(current).commit();
            }
            contacts.setVisibility(View.VISIBLE);
            ((TableLayout) findViewById(R.id.tablelayout)).removeAllViews();
            new GetContatti(this, MainApplication.SERVER + "/contatti.php").execute();
        } else {
            contacts.setVisibility(View.GONE);
            Fragment fragment;
            if (id == R.id.navigation_statistics) {
                setActionBarTitle("Grab The Gospel - " + getString(R.string.title_statistics));
                fragment = statisticsFragment.newIstance();
            } else {
                fragment = homeFragment.newIstance();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // These three items share one form; showForm tells them apart by the item id.
        if (id == R.id.menu_survey || id == R.id.menu_message || id == R.id.menu_contact) {
            showForm(id);
        } else if (id == R.id.menu_search) {
            showSearch();
        } else if (id == R.id.menu_admin) {
            new checkAdmin().execute(getIntent().getStringExtra("username"));
        } else if (id == R.id.menu_settings) {
            open(settingsActivity.class);
        } else if (id == R.id.menu_account) {
            open(accountActivity.class);
        } else if (id == R.id.menu_about) {
            open(aboutActivity.class);
        } else if (id == R.id.menu_contactus) {
            open(contactActivity.class);
        } else {
            // Unhandled items go to the superclass; every handled branch falls through to return
            // true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Forwards the username extra so the opened screen can act for the same user.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen).putExtra("username", getIntent().getStringExtra("username")));
    }

    // One form for a survey (InsertData), a message (inMessaggio) and a contact (InsertData1).
    private void showForm(final int kind) {
        // Inflated with a null parent, so the form's own root layout parameters are not applied
        // until the dialog hosts it.
        final View form = getLayoutInflater().inflate(R.layout.form, null);
        // A contact form hides the question block, while a survey or message hides the contact
        // box, so the contact field and the two check boxes only matter for the contact kind.
        form.findViewById(kind == R.id.menu_contact ? R.id.domande : R.id.contactbox).setVisibility(View.GONE);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(form).create();
        form.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = getIntent().getStringExtra("username");
                // Formatted as yyyy-MM-dd in the default locale; for a contact the same day is
                // passed twice to InsertData1.
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                String nome = text(form, R.id.nome), residenza = text(form, R.id.residenza), eta = text(form, R.id.eta),
                        occupazione = text(form, R.id.occupazione), posizione = text(form, R.id.posizione),
                        sesso = choice(form, R.id.stato);
                String[] d = new String[DOMANDE.length];
                for (int i = 0; i < d.length; i++) {
                    d[i] = choice(form, DOMANDE[i]);
                }
                // Anything that is neither survey nor message, which from onOptionsItemSelected
                // can only be menu_contact, goes to InsertData1.
                if (kind == R.id.menu_survey) {
                    new InsertData().InsertData(username, nome, residenza, today, eta, occupazione, posizione, sesso,
                            d[0], d[1], d[2], d[3], d[4], d[5], d[6]);
                } else if (kind == R.id.menu_message) {
                    new inMessaggio().inMessaggio(username, nome, residenza, today, eta, occupazione, posizione, sesso,
                            d[0], d[1], d[2], d[3], d[4], d[5], d[6]);
                } else {
                    new InsertData1().InsertData(nome, username, occupazione, eta, sesso, residenza, text(form, R.id.contatto),
                            today, today, posizione, flag(form, R.id.preghiera), flag(form, R.id.signore));
                }
                // The dialog closes as soon as the request is started, whatever the server later
                // answers.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static String text(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    // the tag of the ticked radio button, "" when none is
    private static String choice(View form, int id) {
        int checked = ((RadioGroup) form.findViewById(id)).getCheckedRadioButtonId();
        // The ticked button's tag, cast to String, is what is sent; with nothing ticked the answer
        // is an empty string.
        return checked == View.NO_ID ? "" : (String) form.findViewById(checked).getTag();
    }

    private static String flag(View form, int id) {
        // Check boxes are sent as "1" when ticked and "0" otherwise.
        return ((CheckBox) form.findViewById(id)).isChecked() ? "1" : "0";
    }

    /**
     * DatePicker and Calendar both count months from zero, so the picker's month goes in unchanged
     * here, unlike the text date in immettiannuncioadmin.
     */
    private static Calendar day(View view, int id) {
        DatePicker picker = (DatePicker) view.findViewById(id);
        Calendar calendar = Calendar.getInstance();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar;
    }

    /**
     * Opens the search dialog; the province spinner shows only while "Italy" is the selected
     * country, and confirming stores the date range and place on the activity before
     * GetAnnunciTask starts with it. Reset only dismisses.
     */
    private void showSearch() {
        final View view = getLayoutInflater().inflate(R.layout.cercannunci, null);
        final Spinner nazione = (Spinner) view.findViewById(R.id.nazione);
        final Spinner provincia = (Spinner) view.findViewById(R.id.provincia);
        nazione.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                provincia.setVisibility("Italy".equals(parent.getItemAtPosition(position)) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        new AlertDialog.Builder(this).setTitle(R.string.searchannunci).setView(view)
                .setPositiveButton(R.string.cerca, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cercainizio = day(view, R.id.datainizio);
                        cercafine = day(view, R.id.datafine);
                        nazannunci = nazione.getSelectedItem().toString();
                        // A province is sent only with "Italy"; for any other country provannunci
                        // is empty even if a province was picked earlier.
                        provannunci = "Italy".equals(nazannunci) ? provincia.getSelectedItem().toString() : "";
                        // The fields above are set before execute, so the task, holding this
                        // activity, sees the range and place chosen in this confirmation.
                        new GetAnnunciTask(MainActivity.this, MainApplication.SERVER + "/annunci.php").execute();
                    }
                })
                .setNegativeButton(R.string.reset, DismissListener.INSTANCE)
                .show();
    }

    // Posts the admin's announcement: description, place, date and time.
    public void immettiannuncioadmin() {
        DatePicker day = (DatePicker) viewannunciadmin.findViewById(R.id.datainizio);
        TimePicker time = (TimePicker) viewannunciadmin.findViewById(R.id.ora);
        // Locale.US keeps ASCII digits; the picker month is zero-based, so month index 4 and day
        // 10 give the text 05-10 after the year.
        final String data = String.format(Locale.US, "%04d-%02d-%02d", day.getYear(), day.getMonth() + 1, day.getDayOfMonth());
        final String ora = String.format(Locale.US, "%02d:%02d", time.getCurrentHour(), time.getCurrentMinute());
        final String descrizione = text(viewannunciadmin, R.id.descrizione);
        final String username = getIntent().getStringExtra("username");
        // The views are read above on the main thread and captured as finals, so the background
        // thread only posts strings; whatever reply comes back, error text included, is shown as a
        // toast.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return post("immettiannuncio.php", "username", username, "descrizione", descrizione, "nazione", naz7,
                        "provincia", prov7, "data", data, "ora", ora);
            }

            @Override
            protected void onPostExecute(String result) {
                Toast.makeText(ctx, result, Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

    // Asks the server whether the user is an admin; an admin gets the announcement dialog.
    class checkAdmin extends AsyncTask<String, Void, String> {
        /**
         * The enclosing activity, kept under a name the listeners given this task can reach.
         */
        MainActivity activity = MainActivity.this;

        @Override
        protected String doInBackground(String... params) {
            return post("checkadmin.php", "username", params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Any reply other than "Successo", including a refusal or an "Exception:" string from
            // post, is shown and no dialog opens.
            if (!result.equals("Successo")) {
                Toast.makeText(activity.ctx, result, Toast.LENGTH_LONG).show();
                return;
            }
            // A fresh view each time, stored on the activity, where immettiannuncioadmin later
            // reads its pickers and description.
            activity.viewannunciadmin = getLayoutInflater().inflate(R.layout.annuncioadmin, null);
            Spinner provincia = (Spinner) viewannunciadmin.findViewById(R.id.provincia);
            ((Spinner) viewannunciadmin.findViewById(R.id.nazione)).setOnItemSelectedListener(new CheckAdminCountryListener(this, provincia));
            provincia.setOnItemSelectedListener(new CheckAdminProvinceListener(this));
            new AlertDialog.Builder(activity).setTitle(R.string.postannuncio).setView(viewannunciadmin)
                    .setPositiveButton(R.string.submit, new CheckAdminDialogListener(this))
                    .setNegativeButton(R.string.reset, DismissListener.INSTANCE)
                    .show();
        }
    }

    // A contact step: nome, contatto, contatti, preg, sign, data, posizione, username.
    public static class incrementanumcont extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... p) {
            // Takes exactly eight strings in the order of the class comment; fewer make p[i] throw
            // inside doInBackground.
            return post("incrementanumcont.php", "nome", p[0], "contatto", p[1], "contatti", p[2], "preg", p[3],
                    "sign", p[4], "data", p[5], "posizione", p[6], "username", p[7]);
        }
    }

    // Drops a contact: username, nome, posizione, data.
    public static class caccialista extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... p) {
            // The four arguments must come in the order of the class comment;
            // ContattiClick5Positive passes them so.
            return post("caccialista.php", "username", p[0], "nome", p[1], "posizione", p[2], "data", p[3]);
        }
    }

    // Records a convert: nome, username, data, posizione.
    public static class aggiungiconvertiti extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... p) {
            // Note the order differs from caccialista: nome comes first, then username.
            return post("aggiungiconvertiti.php", "nome", p[0], "username", p[1], "data", p[2], "posizione", p[3]);
        }
    }

    // POSTs the name/value pairs form-encoded to SERVER/page and returns the answer, or the error.
    static String post(String page, String... fields) {
        // Only IOException is caught, so an odd number of fields throws out of this method rather
        // than returning an error string.
        try {
            StringBuilder body = new StringBuilder();
            // Fields are taken as name/value pairs: ("nome", "Anna", "data", "x y") builds
            // nome=Anna&data=x+y. Names are not encoded, values are URL-encoded as UTF-8, and a
            // null value is sent as the text null.
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(MainApplication.SERVER + "/" + page).openConnection();
            // Enabling output turns the request into a POST.
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder result = new StringBuilder();
            String line;
            // readLine strips line breaks, so a multi-line reply comes back joined with no
            // separators.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            reader.close();
            connection.disconnect();
            return result.toString();
        } catch (IOException e) {
            // A failed connection or an error status surfaces here, so callers see text starting
            // "Exception:" where a reply would be and typically toast it.
            return "Exception:" + e.getMessage();
        }
    }
}
