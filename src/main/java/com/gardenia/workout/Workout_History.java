/*
 * Lists saved workouts, opens a summary screen when a row is tapped, and deletes one after a long
 * press and a confirmation. The list is rebuilt from the application's data object on every
 * resume, so coming back from a summary shows fresh rows. The row listeners index into the List
 * field, so it must stay in step with the adapter's data; LoadList keeps them together by giving
 * both the same getHistory result.
 */
package com.gardenia.workout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardenia.main.DataProcess;
import com.gardenia.smartband.R;
import com.gardenia.ulity.CustomTypefaceSpan;
import com.gardenia.ulity.WorkoutList_Adapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Workout_History extends Activity {

	private DataProcess DRFunc;
	private ListView HistoryList;
	private ArrayList<HashMap<String, Object>> List;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		InitComp();
		InitActionBar();

	}

	private void InitActionBar() {
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		Typeface myfont = Typeface.createFromAsset(getAssets(),
				"SmartWatch_Fonts.ttf");
		SpannableString menustring = new SpannableString(
				getString(R.string.app_name));
		menustring.setSpan(new CustomTypefaceSpan("", myfont), 0,
				menustring.length(), 0);
		menustring.setSpan(new RelativeSizeSpan(1.5f), 0,
				menustring.length(), 0);
		getActionBar().setTitle(menustring);
	}

	@Override
	protected void onResume() {
		LoadList();
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any action item, including home, goes back
		onBackPressed();
		return true;
	}

	private void LoadList() {
		this.List = this.DRFunc.getHistory();

		WorkoutList_Adapter ListAdapter = new WorkoutList_Adapter(this, 0,
				this.List);

		this.HistoryList.setAdapter(ListAdapter);

		this.HistoryList.setOnItemClickListener(this.listlistener);
		this.HistoryList.setOnItemLongClickListener(this.deletelistener);
	}

	private void InitComp() {

		setContentView(R.layout.history_summary);

		this.HistoryList = (ListView) findViewById(R.id.workout_history_list);

		// The application object doubles as the data store, so this cast fails unless the app's
		// Application is a DataProcess. HistoryListSet runs once here, before the first LoadList
		// in onResume.
		this.DRFunc = (DataProcess) getApplicationContext();
		this.DRFunc.HistoryListSet();
	}

	private AdapterView.OnItemClickListener listlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Model 10 devices are keyed by the row's original date string and open a different
			// summary screen; every other model passes the row position, which Workout_Summary
			// reads as an int index.
			if (DRFunc.getDeviceModel() == 10) {
				// SENT DATE TO FETCH FIRST DATA OF DATE
				Intent Workout = new Intent(Workout_History.this,
						Workout_Summary_16037.class);
				Workout.putExtra("Workout_Number",
						(String) List.get(position).get("History_Original_Date"));
				startActivity(Workout);

			} else {
				Intent Workout = new Intent(Workout_History.this,
						Workout_Summary.class);
				Workout.putExtra("Workout_Number", position);
				startActivity(Workout);
			}

		}

	};

	private AdapterView.OnItemLongClickListener deletelistener = new AdapterView.OnItemLongClickListener() {

		// Holds the long-pressed position until the dialog's YES button reads it; each long press
		// overwrites it.
		int sel_worktout = 0;
		String Date = "";

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			String TempDate = parent.getItemAtPosition(position).toString();
			Log.d("DebugMessage", TempDate);
			sel_worktout = position;
			Dialog();
			return true;

		}

		private void Dialog() {
			((Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE))
					.vibrate(50);
			AlertDialog.Builder dialogAlert = new AlertDialog.Builder(
					Workout_History.this);
			dialogAlert.setTitle(getString(R.string.History_Delete) + "?");
			dialogAlert.setPositiveButton(getString(R.string.Selection_YES),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Deletes by list position, then rebuilds the list so positions match
							// the remaining rows again.
							DRFunc.deleteOneHistory(sel_worktout);
							LoadList();
						}

					});
			dialogAlert.setNegativeButton(getString(R.string.Selection_NO),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}

					});
			dialogAlert.show();

		}

	};

}
