/*
 * Edits the user's profile on one screen and saves every change the moment it is confirmed.
 * onCreate inflates the layout and sets up the action bar. InitComp then opens the preferences,
 * fills the five views and gives each one a handler. Each handler opens a dialog: a list, a date
 * picker, or a number picker built by ShowPicker. Its confirm callback commits the new value and
 * redraws the view through the matching Show method, which reads the value back from the
 * preferences. Units are converted only for display and inside the pickers, so the stored values
 * stay in cm and pounds whatever the unit setting.
 */
package com.gardenia.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.smartband.R;
import com.gardenia.ulity.CustomTypefaceSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The user's profile: name, gender, birthday, height and weight, kept under the User_Account_*
 * keys that Setting, Background and DataProcess.GetRootAge read. Height is stored in whole cm
 * (default 180) and weight in whole pounds (default 176, as the band services read it); height is
 * shown in inches when User_Setting_isMetric is false, weight in kg when it is true. The birthday
 * is stored as "yyyy-MM-dd". Nothing is sent from here: the band gets the values at the next
 * settings sync, which Setting starts when it is left.
 */
public class WatchAccount extends Activity {
	/**
	 * Opened in InitComp before any Show or Save method runs; every read and write in this class
	 * goes through it.
	 */
	private SharedPreferences Prefs;

	private EditText User_Name;
	private TextView User_Gender, User_Birthday, User_Height, User_Weight;

	/**
	 * Inches per centimetre: the default 180 cm gives 180 * 0.3937 = 70.87, shown as 71 in.
	 */
	private double CmToInch = 0.3937;
	/**
	 * Pounds per kilogram: the default 176 lb gives 176 / 2.2046 = 79.83, shown as 80 kg.
	 */
	private double KgToLb = 2.2046;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_account);
		InitActionBar();
		// Runs after setContentView, because findViewById needs the inflated layout.
		InitComp();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A name typed but never left is saved here.
		SaveName();
	}

	private void InitComp() {
		// Must be assigned before the Show calls below, which read it.
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

		User_Name = (EditText) findViewById(R.id.nameVal);
		User_Gender = (TextView) findViewById(R.id.genderVal);
		User_Birthday = (TextView) findViewById(R.id.bdayVal);
		User_Height = (TextView) findViewById(R.id.heightVal);
		User_Weight = (TextView) findViewById(R.id.weightVal);

		// "USER" is shown when no name has been stored yet.
		User_Name.setText(Prefs.getString("User_Account_User_Name", "USER"));
		User_Name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus commits the typed name; together with onPause this covers leaving
				// the field and leaving the screen.
				if (!hasFocus) SaveName();
			}
		});

		ShowGender();
		User_Gender.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder SpinnerDialog = new AlertDialog.Builder(WatchAccount.this);
				SpinnerDialog.setTitle(getString(R.string.Setting_Account_Gender));
				// Item 0 is male and item 1 female.
				String[] genders = getResources().getStringArray(R.array.Setting_Account_Gender_Selection);
				SpinnerDialog.setItems(genders, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Any item other than 0 stores false. ShowGender then rereads the stored
						// flag, so the view always matches what was committed.
						Prefs.edit().putBoolean("User_Account_isMale", which == 0).commit();
						ShowGender();
					}
				});
				SpinnerDialog.show();
			}
		});

		// Uses the same default string as the parse below, so the view and the picker agree before
		// any birthday is stored.
		User_Birthday.setText(Prefs.getString("User_Account_Birthday", "1980-01-01"));
		User_Birthday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar Birthday = Calendar.getInstance();
				try {
					// If the stored text does not parse, the exception is swallowed and the
					// calendar keeps the current date, so the picker opens on today.
					Birthday.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(Prefs.getString("User_Account_Birthday", "1980-01-01")));
				} catch (Exception e) {}
				DatePickerDialog mDatePicker = new DatePickerDialog(WatchAccount.this, new DatePickerDialog.OnDateSetListener() {
					// The month arrives zero-based, as Calendar.MONTH is passed in above, so March
					// comes in as 2 and is written as "03".
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// Background reads the year, month and day back by position, so the
						// digits are always ASCII and zero-padded.
						String Date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
						Prefs.edit().putString("User_Account_Birthday", Date).commit();
						User_Birthday.setText(Date);
					}
				}, Birthday.get(Calendar.YEAR), Birthday.get(Calendar.MONTH), Birthday.get(Calendar.DAY_OF_MONTH));
				mDatePicker.setTitle(getString(R.string.Setting_Account_Birthday));
				mDatePicker.show();
			}
		});

		ShowHeight();
		User_Height.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final NumberPicker numberPicker = new NumberPicker(WatchAccount.this);
				// Read at tap time and captured as final, so the OK handler converts in the same
				// unit the picker was set up with.
				final boolean isMetric = Prefs.getBoolean("User_Setting_isMetric", true);
				int height = Prefs.getInt("User_Account_Height", 180);
				String title;
				if (isMetric) {
					// Metric range is 100 to 250 cm; the bounds are set before the stored value.
					numberPicker.setMaxValue(250);
					numberPicker.setMinValue(100);
					numberPicker.setValue(height);
					title = getString(R.string.Setting_Account_Height_Select_cm);
				} else {
					numberPicker.setMaxValue(100);
					numberPicker.setMinValue(40);
					// Inch range is 40 to 100; the stored cm are converted for display, e.g. 180
					// -> 71.
					numberPicker.setValue((int) Math.round(height * CmToInch));
					title = getString(R.string.Setting_Account_Height_Select_inch);
				}
				ShowPicker(numberPicker, title, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Always stored in cm.
						int value = isMetric ? numberPicker.getValue() : (int) Math.round(numberPicker.getValue() / CmToInch);
						Prefs.edit().putInt("User_Account_Height", value).commit();
						ShowHeight();
					}
				});
			}
		});

		ShowWeight();
		User_Weight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final NumberPicker numberPicker = new NumberPicker(WatchAccount.this);
				final boolean isMetric = Prefs.getBoolean("User_Setting_isMetric", true);
				int weight = Prefs.getInt("User_Account_Weight", 176);
				String title;
				if (isMetric) {
					numberPicker.setMaxValue(250);
					numberPicker.setMinValue(20);
					// Kg range is 20 to 250; the stored pounds are shown rounded, e.g. 176 lb ->
					// 80 kg.
					numberPicker.setValue((int) Math.round(weight / KgToLb));
					title = getString(R.string.Setting_Account_Weight_Select_kg);
				} else {
					// Pound range is 44 to 550, used directly with no conversion.
					numberPicker.setMaxValue(550);
					numberPicker.setMinValue(44);
					numberPicker.setValue(weight);
					title = getString(R.string.Setting_Account_Weight_Select_lb);
				}
				ShowPicker(numberPicker, title, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Always stored in pounds.
						int value = isMetric ? (int) Math.round(numberPicker.getValue() * KgToLb) : numberPicker.getValue();
						Prefs.edit().putInt("User_Account_Weight", value).commit();
						ShowWeight();
					}
				});
			}
		});
	}

	/**
	 * Stores whatever the field holds, including an empty string.
	 */
	private void SaveName() {
		Prefs.edit().putString("User_Account_User_Name", User_Name.getText().toString()).commit();
	}

	private void ShowGender() {
		String[] genders = getResources().getStringArray(R.array.Setting_Account_Gender_Selection);
		// Reads the same array the dialog uses, so index 0 must stay the male entry. The default
		// true shows male when nothing has been stored.
		User_Gender.setText(genders[Prefs.getBoolean("User_Account_isMale", true) ? 0 : 1]);
	}

	private void ShowHeight() {
		int height = Prefs.getInt("User_Account_Height", 180);
		if (Prefs.getBoolean("User_Setting_isMetric", true))
			User_Height.setText(height + " " + getString(R.string.unit_cm));
		else
			User_Height.setText(Math.round(height * CmToInch) + " " + getString(R.string.unit_inch));
	}

	private void ShowWeight() {
		int weight = Prefs.getInt("User_Account_Weight", 176);
		if (Prefs.getBoolean("User_Setting_isMetric", true))
			User_Weight.setText(Math.round(weight / KgToLb) + " " + getString(R.string.unit_kg));
		else
			User_Weight.setText(weight + " " + getString(R.string.unit_lb));
	}

	/** Shows the picker centred in an OK / Cancel dialog; OK runs onSelect. */
	private void ShowPicker(NumberPicker numberPicker, String title, DialogInterface.OnClickListener onSelect) {
		// With wrapping off, the wheel stops at the minimum and maximum. Blocking descendants
		// keeps the picker's text field from taking focus, so the value changes only by scrolling.
		numberPicker.setWrapSelectorWheel(false);
		numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// The RelativeLayout lets the CENTER_HORIZONTAL rule centre the picker inside the dialog.
		RelativeLayout linearLayout = new RelativeLayout(WatchAccount.this);
		RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		linearLayout.addView(numberPicker, numPicerParams);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WatchAccount.this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setView(linearLayout);
		// OK runs the caller's callback, which reads the picker's value; Cancel only closes the
		// dialog and stores nothing.
		alertDialogBuilder
			.setPositiveButton(getString(R.string.Selection_OK), onSelect)
			.setNegativeButton(getString(R.string.Selection_CANCEL), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		alertDialogBuilder.create().show();
	}

	//Event when Action Bar Button is Pressed
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every action bar item, including the home arrow, acts as Back; returning true marks the
		// event as handled.
		onBackPressed();
		return true;			//Support Backward Navigation
	}

	//Init Action Bar
	private void InitActionBar()
	{
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Replaces the launcher icon with a transparent drawable, leaving only the up arrow and
		// the title.
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		Typeface font = Typeface.createFromAsset(getAssets(), "SmartWatch_Fonts.ttf");
		SpannableString s = new SpannableString(getString(R.string.app_name));
		// The font is loaded from assets on every call; the title is drawn in it at 1.5 times the
		// normal size.
		s.setSpan(new CustomTypefaceSpan("", font), 0, s.length(), 0);
		s.setSpan(new RelativeSizeSpan(1.5f), 0, s.length(), 0);
		getActionBar().setTitle(s);
	}
}
