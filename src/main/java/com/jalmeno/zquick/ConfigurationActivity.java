/*
 * Shows the signed-in user's profile and lets it be edited in place, then sent to the server.
 * onCreate takes the user from the persistence manager, wires the buttons and fills the views
 * through setUserInfo, then makes the name fields read-only. The edit button makes them editable
 * again by restoring a saved key listener, and swaps which views are visible; abortEditMode
 * reverses this and copies the entered values into the shared user object. save relies on that
 * order: abortEditMode, then the API update, then a redisplay. The birth date lives in
 * mYear/mMonth/mDay, which the date picker both reads and overwrites.
 */
package com.jalmeno.zquick;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalmeno.zquick.api.ZquickApiClient;
import com.jalmeno.zquick.model.User;
import com.jalmeno.zquick.persistence.ZquickPersistenceManager;
import com.jalmeno.zquick.utils.AlertDialogUtil;
import com.jalmeno.zquick.utils.DateUtil;
import com.jalmeno.zquick.utils.GoogleAnalyticsTracker;

import java.util.Calendar;
import java.util.Locale;

public class ConfigurationActivity extends Activity{
	
	/**
	 * Taken from iptNombre before its listener is nulled, then given to both name fields when
	 * editing starts; without it they could not accept typing again.
	 */
	private KeyListener defaultKeyListener;
	
	TextView txtConfiguracion;
	EditText iptNombre;
	EditText iptSurname;
	TextView txtEdadYSexo;
	EditText txtFechaNacimiento;
	Spinner selSexo;
	Button btnEdit;
	Button btnSave;
	Button btnLogout;
	User user;
	
	/**
	 * True only between the edit click and abortEditMode; onBackPressed reads it to leave edit
	 * mode instead of closing the screen.
	 */
	private boolean editMode = false;
	
	//Calendar
	private int mYear;
	/**
	 * Zero-based, as Calendar.MONTH and DatePicker use it, so display and parsing both add 1.
	 */
	private int mMonth;
	private int mDay;
    static final int DATE_DIALOG_ID = 0;

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, 
                              int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            
            // Builds month/day/year with the month made one-based; picking 5 March 1990 gives
            // mMonth 2 and the string "3/5/1990". The birth date is written straight into user,
            // while names only reach it in abortEditMode.
            user.setFecha_nac(DateUtil.getStringAsDate(((mMonth + 1) + "/" + mDay + "/" + mYear), DateUtil.SHORT_US_FORMAT));
            
            
            updateDisplay();
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuration);
		
        // Every edit on this screen mutates this same object, which save later sends.
        user = ZquickPersistenceManager.getInstance().getCurrentUser().getUser();
        
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
    	btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    	
    	ImageButton btnInfo = (ImageButton) findViewById(R.id.btnInfo);
    	btnInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ConfigurationActivity.this, InfoActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			}
		});
    	
    	
    	//Buttons
    	btnSave = (Button) findViewById(R.id.btnSave);
    	btnLogout = (Button) findViewById(R.id.btnLogout);
    	btnLogout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				DialogInterface.OnClickListener pListener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						//Clear session
						ZquickPersistenceManager.getInstance().removeUser();
						
						//Notify mainActivities about logout
						Intent broadcastIntent = new Intent();
						// Only receivers registered for this exact action string get the logout
						// notice.
						broadcastIntent.setAction("com.jalmeno.zquick.ACTION_LOGOUT");
						sendBroadcast(broadcastIntent);
						
						//Go to login activity
						Intent i = new Intent(ConfigurationActivity.this, LoginActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						finish();
					}
				};
				
				// Nothing is cleared unless the user confirms; a confirmed logout clears the
				// session, broadcasts, opens login and finishes this screen.
				AlertDialogUtil.createYesNoDialog(ConfigurationActivity.this, "Logout", getResources().getString(R.string.alert_logout), pListener).show();
			}
		});
    	
    	//Fonts
    	Typeface tfBrokmanMedium = Typeface.createFromAsset(getAssets(), "fonts/Brokman_Medium.ttf");
    	Typeface tfBrokmanBlack = Typeface.createFromAsset(getAssets(), "fonts/Brokman_Black.ttf");
    	Typeface tfBrokmanRegular = Typeface.createFromAsset(getAssets(), "fonts/Brokman_Regular.ttf");

    	txtConfiguracion = (TextView) findViewById(R.id.txtConfiguracion);
    	iptNombre = (EditText) findViewById(R.id.iptNombre);
    	iptSurname = (EditText) findViewById(R.id.iptSurname);
    	txtEdadYSexo = (TextView) findViewById(R.id.txtEdadYSexo);
    	txtFechaNacimiento = (EditText) findViewById(R.id.txtFechaDeNacimiento);	
    	selSexo = (Spinner) findViewById(R.id.selSexo);
    	
    	txtConfiguracion.setTypeface(tfBrokmanMedium);
    	iptNombre.setTypeface(tfBrokmanBlack);
    	iptSurname.setTypeface(tfBrokmanBlack);
    	txtEdadYSexo.setTypeface(tfBrokmanRegular);
    	
    	// Runs after all views are found, because it writes into the name, age and date views.
    	setUserInfo();
    	
    	//Save EditText key listener
    	defaultKeyListener = iptNombre.getKeyListener();
    	
    	// A null key listener leaves the text shown but ignores typing; the default was saved just
    	// above, otherwise it would be lost.
    	iptNombre.setKeyListener(null);
    	iptNombre.setCursorVisible(false);
    	
    	iptSurname.setKeyListener(null);
    	iptSurname.setCursorVisible(false);
    	

    	btnEdit = (Button) findViewById(R.id.btnEdit);
    	btnEdit.setTag(1);
    	
    	//Set onclickListeners
    	txtFechaNacimiento.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	// Routed to onCreateDialog, which the Activity calls only on the first showing and
		    	// then reuses that dialog.
		    	showDialog(DATE_DIALOG_ID);
			}
		});
    	
    	//Setsexo
    	selSexo.setPadding(10, 0, 0, 0);

    	// Hides the last added item from the list and shows it as a hint: with three items added,
    	// getCount returns 2, so only indexes 0 and 1 can be picked, while index 2 is the hint.
    	final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item){
    	    @Override
    	    public View getView(int position, View convertView, ViewGroup parent) {
    	    View v = super.getView(position, convertView, parent);
    	    // Only the hidden index gets this treatment; its text is cleared and the item's label
    	    // is shown as a hint.
    	    if (position == getCount()) {
    	    	TextView spinnerTextView = ((TextView)v.findViewById(android.R.id.text1));
    	    	spinnerTextView.setText("");
    	    	spinnerTextView.setHint(getItem(getCount())); 
    	    	spinnerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    	    }
    	    return v;
    	    }
    	    
        	    @Override
        	   public int getCount() {
        	      return super.getCount()-1; // you dont display last item. It is used as hint.
        	   }

    	};
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    	// The hint must be added last, since getCount drops the final entry.
    	adapter.add(getResources().getString(R.string.txt_sexo_femenino));
    	adapter.add(getResources().getString(R.string.txt_sexo_masculino));
    	adapter.add(getResources().getString(R.string.hint_selector_sexo));
    	
    	selSexo.setPrompt(getResources().getString(R.string.prompt_selector_sexo));
    	selSexo.setAdapter(adapter);
    	
    	
    	//Select the hint item
    	selSexo.setSelection(adapter.getCount());
    	
    	btnEdit.setOnClickListener(new OnClickListener() {
    		
			@Override
			public void onClick(View v) {
				
				// Editing starts by restoring the key listener and showing the spinner and date
				// field instead of the age text.
				editMode = true;
				
    			iptNombre.setBackgroundResource(R.drawable.bordered_input_left_padded);
    	    	iptNombre.setCursorVisible(true);
    	    	iptNombre.setKeyListener(defaultKeyListener); //Recover previous keyListener for editing
    	    	iptNombre.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    	    	iptNombre.setTypeface(null, Typeface.NORMAL);
    			
    	    	iptSurname.setBackgroundResource(R.drawable.bordered_input_left_padded);
    	    	iptSurname.setCursorVisible(true);
    	    	iptSurname.setKeyListener(defaultKeyListener); //Recover previous keyListener for editing
    	    	iptSurname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    	    	iptSurname.setTypeface(null, Typeface.NORMAL);
    	    	
    	    	//Hide EdadySexo
    	    	txtEdadYSexo.setVisibility(View.GONE);
    	    	
    	    	//Show spinner and date field
    	    	txtFechaNacimiento.setVisibility(View.VISIBLE);
    	    	selSexo.setVisibility(View.VISIBLE);
    	    	
    	    	txtConfiguracion.setText("EDITAR CONFIGURACI\u00d3N");
    	    	btnSave.setVisibility(View.VISIBLE);
    	    	btnLogout.setVisibility(View.GONE);
    	    	btnEdit.setVisibility(View.GONE);
			}
		});
    	
    	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reported on every start, including returns from other screens.
		GoogleAnalyticsTracker.trackView(getApplication(), getResources().getString(R.string.ConfigurationActivity));
	}
	
	/*
	 * Set Edit mode off
	 */
	protected void abortEditMode() {
		// Also reached from the back button, so the typed names and spinner choice are copied into
		// user there too; only save sends them to the server.
		editMode = false;
	
		
    			iptNombre.setBackgroundColor(Color.TRANSPARENT);
    	    	iptNombre.setCursorVisible(false);
    	    	iptNombre.setKeyListener(null); //Remove keylistener
    	    	iptNombre.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
    	    	iptNombre.setTypeface(null, Typeface.BOLD);
    	    	
    			
    	    	iptSurname.setBackgroundColor(Color.TRANSPARENT);
    	    	iptSurname.setCursorVisible(false);
    	    	iptSurname.setKeyListener(null);
    	    	iptSurname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
    	    	iptSurname.setTypeface(null, Typeface.BOLD);
    	    	
    	    	//Show EdadySexo
    	    	txtEdadYSexo.setVisibility(View.VISIBLE);
    	    	
    	    	//Hide spinner and date field
    	    	txtFechaNacimiento.setVisibility(View.GONE);
    	    	selSexo.setVisibility(View.GONE);
    	    	
    	    	user.setName(iptNombre.getText().toString());
    	    	user.setSurname(iptSurname.getText().toString());
    	    	// Gender changes only if the selected text, lowercased, is "masculino" or
    	    	// "femenino"; with the hint still selected it stays as it was.
    	    	if(selSexo.getSelectedItem().toString().toLowerCase(Locale.getDefault()).equals("masculino")){
    	    		user.setGender("M");
    	    	}
    	    	if(selSexo.getSelectedItem().toString().toLowerCase(Locale.getDefault()).equals("femenino")){
    	    		user.setGender("F");
    	    	}
    	    	txtConfiguracion.setText("CONFIGURACI\u00d3N");
    	    	btnSave.setVisibility(View.GONE);
    	    	btnLogout.setVisibility(View.VISIBLE);	
    	    	btnEdit.setVisibility(View.VISIBLE);
	}
	
	/*
	 * Save to server
	 */
	public void save(View v){
		abortEditMode();
		
		// setUserInfo right after shows the values held locally, not a server response.
		ZquickApiClient.getInstance().updateUser(user, null);
		
		setUserInfo();
	}
	
	/*
	 * Get user info
	 */
	protected void setUserInfo(){
        if (user != null) {
        	iptNombre.setText(user.getName());
        	iptSurname.setText(user.getSurname());
        	// Combines DateUtil's age for the birth date with the gender text, for example "30
        	// años, " followed by getGenderString.
        	String eys = DateUtil.getAge(user.getFecha_nac()) + " a\u00f1os, " + user.getGenderString();
        	txtEdadYSexo.setText(eys);
        	
        	//Fecha nacimiento
        	Calendar calendar = Calendar.getInstance();
        	// Splits the birth date into the three fields that seed the picker and the date
        	// display.
        	calendar.setTime(user.getFecha_nac());
        	
        	mYear = calendar.get(Calendar.YEAR);
        	mMonth = calendar.get(Calendar.MONTH);
        	mDay = calendar.get(Calendar.DAY_OF_MONTH);
        	
        	updateDisplay();
        	
        }
	}
	/*
	 * Display date
	 */
    private void updateDisplay() {
    	// Shows day/month/year with zero padding: mDay 5, mMonth 2, mYear 1990 gives "05/03/1990".
    	// The picker listener parses month/day/year instead.
    	txtFechaNacimiento.setText(
        		new StringBuilder()
                        // Month is 0 based so add 1
                        .append(String.format("%02d", mDay)).append("/")
                        .append(String.format("%02d", (mMonth + 1))).append("/")
                        .append(mYear));
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            // The picker opens at the stored date, which setUserInfo or an earlier pick has set.
            return new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
        }
        // Any id other than DATE_DIALOG_ID yields no dialog.
        return null;
    }
    
    @Override
    public void onBackPressed() {
    	// In edit mode, back only leaves editing and keeps the screen open.
    	if (editMode){
    		abortEditMode();
    	} else {
	    	super.onBackPressed();
	    	overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    	}
    	
    }
	
	 
}
