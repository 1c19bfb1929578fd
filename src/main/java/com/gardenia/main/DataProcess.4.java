package com.gardenia.main;

import android.app.Application;
import android.content.SharedPreferences;
import com.gardenia.data.Data_Daily;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Application subclass holding the weekly, monthly and yearly report results so one instance per
 * process can be shared across screens.
 */
public class DataProcess extends Application {

    private SharedPreferences Prefs;

    private HashMap<String, Object> Weekly_Summary;
    /**
     * Each graph list holds one map per bar with keys Report_Data_TimeZone (-1 for a whole day,
     * else the slot number), Report_Data_Bar (index into Seven_Date) and Report_Data_Bar_Value.
     * Grouping only appends, so these lists, Weekly_Summary and Prefs must already exist, and
     * stale entries remain unless cleared first.
     */
    private ArrayList<HashMap<String, Object>> Weekly_Graph_Distance, Weekly_Graph_Step, Weekly_Graph_Calories, Weekly_Graph_Sleep, Weekly_Graph_Active, Weekly_Graph_HeartRate;

    private HashMap<String, Object> Monthly_Summary;
    private ArrayList<HashMap<String, Object>> Monthly_Graph_Distance, Monthly_Graph_Step, Monthly_Graph_Calories, Monthly_Graph_Sleep, Monthly_Graph_Active, Monthly_Graph_HeartRate;

    private HashMap<String, Object> Year_Summary;
    private ArrayList<HashMap<String, Object>> Year_Graph_Distance, Year_Graph_Step, Year_Graph_Calories, Year_Graph_Sleep, Year_Graph_Active, Year_Graph_HeartRate;

    // Grouping Methods
    private void WeeklyData_Grouping(ArrayList<Data_Daily> OneWeek, String[] Seven_Date, ArrayList<HashMap<String, String>> OneWeek_HR) {
        // Variable
        int WeeklyStep = 0, WeeklyDistance = 0, WeeklyCalories = 0, WeeklyActive = 0, WeeklySleep = 0, WeeklyDeep = 0 ;
        int WeeklyStep_Counter = 0, WeeklyDistance_Counter = 0, WeeklyCalories_Counter = 0, WeeklyActive_Counter = 0, WeeklySleep_Counter = 0, WeeklyDeep_Counter = 0 ;

        // Set Each Data
        HashMap<String, Object> One_Data_Distance = new HashMap<>(), One_Data_Step = new HashMap<>(),
                One_Data_Calories = new HashMap<>(), One_Data_Sleep = new HashMap<>(), One_Data_Active = new HashMap<>();

        // Totals take every record, but counters only count records whose date exactly equals a
        // day in Seven_Date with a nonzero value. Each summary is therefore the total of all
        // records divided by the number of active whole days.
        for (int i = 0; i < OneWeek.size(); i++) {
            // Weekly Total
            WeeklyStep += OneWeek.get(i).getStep();
            // WeeklyDistance is an int, so the compound assignment truncates the converted double
            // on every record.
            WeeklyDistance += OneWeek.get(i).getDistance()*((Prefs.getBoolean("User_Setting_isMetric", true))?1.0:0.6215040397762586);
            WeeklyCalories += OneWeek.get(i).getCalories();
            WeeklyActive += OneWeek.get(i).getActiveTime();
            // Sleep is deep plus wake plus light time. The same sum is used for the counter and
            // the bar.
            WeeklySleep += OneWeek.get(i).getDeepSleepTime() + OneWeek.get(i).getWakeUpTime() + OneWeek.get(i).getLightSleepTime();
            WeeklyDeep += OneWeek.get(i).getDeepSleepTime();

            for (int j = 0; j < Seven_Date.length; j++) {
                // An exact match is a whole-day record. A prefix match is a sub-day record whose
                // text after the last "_" must parse as an integer, or Integer.valueOf throws.
                if (OneWeek.get(i).getDate().equals(Seven_Date[j])) {
                    // Counter
                    if (OneWeek.get(i).getStep() != 0) {
                        WeeklyStep_Counter += 1;
                    }
                    if (OneWeek.get(i).getDistance() != 0) {
                        WeeklyDistance_Counter += 1;
                    }
                    if (OneWeek.get(i).getCalories() != 0) {
                        WeeklyCalories_Counter += 1;
                    }
                    if (OneWeek.get(i).getActiveTime() != 0) {
                        WeeklyActive_Counter += 1;
                    }
                    if ((OneWeek.get(i).getDeepSleepTime() + OneWeek.get(i).getWakeUpTime() + OneWeek.get(i).getLightSleepTime()) != 0) {
                        WeeklySleep_Counter += 1;
                    }
                    if (OneWeek.get(i).getDeepSleepTime() != 0) {
                        WeeklyDeep_Counter += 1;
                    }
                    // Counter

                    // Set Each Day
                    One_Data_Distance = new HashMap<>();
                    One_Data_Step = new HashMap<>();
                    One_Data_Calories = new HashMap<>();
                    One_Data_Sleep = new HashMap<>();
                    One_Data_Active = new HashMap<>();

                    // -1 marks a whole-day bar, unlike the numeric slot used for prefix matches.
                    One_Data_Distance.put("Report_Data_TimeZone", -1);
                    One_Data_Step.put("Report_Data_TimeZone", -1);
                    One_Data_Calories.put("Report_Data_TimeZone", -1);
                    One_Data_Sleep.put("Report_Data_TimeZone", -1);
                    One_Data_Active.put("Report_Data_TimeZone", -1);

                    One_Data_Distance.put("Report_Data_Bar", j);
                    One_Data_Step.put("Report_Data_Bar", j);
                    One_Data_Calories.put("Report_Data_Bar", j);
                    One_Data_Sleep.put("Report_Data_Bar", j);
                    One_Data_Active.put("Report_Data_Bar", j);

                    // Scaled and cast after dividing by 100000.0, so the value truncates: 250000
                    // gives 2 and 99999 gives 0.
                    One_Data_Distance.put("Report_Data_Bar_Value", (int)((OneWeek.get(i).getDistance())*((Prefs.getBoolean("User_Setting_isMetric", true))?1.0:0.6215040397762586)/100000.0));
                    One_Data_Step.put("Report_Data_Bar_Value", OneWeek.get(i).getStep());
                    // Integer division also truncates: 25000 gives 2.
                    One_Data_Calories.put("Report_Data_Bar_Value", OneWeek.get(i).getCalories()/10000);
                    One_Data_Sleep.put("Report_Data_Bar_Value", OneWeek.get(i).getDeepSleepTime() + OneWeek.get(i).getWakeUpTime() + OneWeek.get(i).getLightSleepTime());
                    One_Data_Active.put("Report_Data_Bar_Value", OneWeek.get(i).getActiveTime());

                    Weekly_Graph_Distance.add(One_Data_Distance);
                    Weekly_Graph_Step.add(One_Data_Step);
                    Weekly_Graph_Calories.add(One_Data_Calories);
                    Weekly_Graph_Sleep.add(One_Data_Sleep);
                    Weekly_Graph_Active.add(One_Data_Active);
                    // Set Each Day

                } else if (OneWeek.get(i).getDate().startsWith(Seven_Date[j])) {
                    // Set Each Time Zone
                    One_Data_Distance = new HashMap<>();
                    One_Data_Step = new HashMap<>();
                    One_Data_Calories = new HashMap<>();
                    One_Data_Sleep = new HashMap<>();
                    One_Data_Active = new HashMap<>();

                    One_Data_Distance.put("Report_Data_TimeZone", Integer.valueOf(OneWeek.get(i).getDate().substring(OneWeek.get(i).getDate().lastIndexOf("_") + 1)));
                    One_Data_Step.put("Report_Data_TimeZone", Integer.valueOf(OneWeek.get(i).getDate().substring(OneWeek.get(i).getDate().lastIndexOf("_") + 1)));
                    One_Data_Calories.put("Report_Data_TimeZone", Integer.valueOf(OneWeek.get(i).getDate().substring(OneWeek.get(i).getDate().lastIndexOf("_") + 1)));
                    One_Data_Sleep.put("Report_Data_TimeZone", Integer.valueOf(OneWeek.get(i).getDate().substring(OneWeek.get(i).getDate().lastIndexOf("_") + 1)));
                    One_Data_Active.put("Report_Data_TimeZone", Integer.valueOf(OneWeek.get(i).getDate().substring(OneWeek.get(i).getDate().lastIndexOf("_") + 1)));

                    One_Data_Distance.put("Report_Data_Bar", j);
                    One_Data_Step.put("Report_Data_Bar", j);
                    One_Data_Calories.put("Report_Data_Bar", j);
                    One_Data_Sleep.put("Report_Data_Bar", j);
                    One_Data_Active.put("Report_Data_Bar", j);

                    One_Data_Distance.put("Report_Data_Bar_Value", (int) ((OneWeek.get(i).getDistance()) * ((Prefs.getBoolean("User_Setting_isMetric", true)) ? 1.0 : 0.6215040397762586) / 100000.0));
                    One_Data_Step.put("Report_Data_Bar_Value", OneWeek.get(i).getStep());
                    One_Data_Calories.put("Report_Data_Bar_Value", OneWeek.get(i).getCalories() / 10000);
                    One_Data_Sleep.put("Report_Data_Bar_Value", OneWeek.get(i).getDeepSleepTime() + OneWeek.get(i).getWakeUpTime() + OneWeek.get(i).getLightSleepTime());
                    One_Data_Active.put("Report_Data_Bar_Value", OneWeek.get(i).getActiveTime());

                    Weekly_Graph_Distance.add(One_Data_Distance);
                    Weekly_Graph_Step.add(One_Data_Step);
                    Weekly_Graph_Calories.add(One_Data_Calories);
                    Weekly_Graph_Sleep.add(One_Data_Sleep);
                    Weekly_Graph_Active.add(One_Data_Active);
                    // Set Each Time Zone
                }
            }
        }

        // A floor of 1 avoids division by zero, so a week with no active days reports 0 averages.
        if (WeeklyStep_Counter == 0) {
            WeeklyStep_Counter = 1;
        }
        if (WeeklyDistance_Counter == 0) {
            WeeklyDistance_Counter = 1;
        }
        if (WeeklyCalories_Counter == 0) {
            WeeklyCalories_Counter = 1;
        }
        if (WeeklyActive_Counter == 0) {
            WeeklyActive_Counter = 1;
        }
        if (WeeklySleep_Counter == 0) {
            WeeklySleep_Counter = 1;
        }
        if (WeeklyDeep_Counter == 0) {
            WeeklyDeep_Counter = 1;
        }

        // Seven_Date must have at least one element, or this throws.
        Weekly_Summary.put("Weekly_Summary_Start", Seven_Date[0]);
        Weekly_Summary.put("Weekly_Summary_Step", WeeklyStep/WeeklyStep_Counter);
        Weekly_Summary.put("Weekly_Summary_Distance", WeeklyDistance/WeeklyDistance_Counter);
        Weekly_Summary.put("Weekly_Summary_Calories", WeeklyCalories/WeeklyCalories_Counter);
        Weekly_Summary.put("Weekly_Summary_Active", WeeklyActive/WeeklyActive_Counter);
        Weekly_Summary.put("Weekly_Summary_Sleep", WeeklySleep/WeeklySleep_Counter);
        Weekly_Summary.put("Weekly_Summary_Deep_Sleep", WeeklyDeep/WeeklyDeep_Counter);

        //HR
        if (OneWeek_HR.size() != 0) {
            // To Sort
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
            // Each row pairs a day's millis with the record's original index, so sorting the rows
            // reorders the records.
            long DataA[][] = new long[OneWeek_HR.size()][2], Temp[] = new long[2];
            Calendar TimeGet = Calendar.getInstance();
            for (int i = 0; i < OneWeek_HR.size(); i++) {
                try {
                    // The first 8 characters must match "yy-MM-dd". Parse, length or null failures
                    // are swallowed, and TimeGet keeps the previous record's time, or the current
                    // time for the first record.
                    TimeGet.setTime(sdf.parse(OneWeek_HR.get(i).get("Date").substring(0, 8)));
                } catch (Exception Ex) {

                }
                DataA[i][0] = TimeGet.getTimeInMillis();
                DataA[i][1] = i;
            }
            // Sort
            for (int i = 0; i < OneWeek_HR.size(); i++) {
                for (int j = i + 1; j < OneWeek_HR.size(); j++) {
                    if (DataA[i][0] > DataA[j][0]) {
                        Temp[0] = DataA[i][0];
                        Temp[1] = DataA[i][1];
                        DataA[i][0] = DataA[j][0];
                        DataA[i][1] = DataA[j][1];
                        DataA[j][0] = Temp[0];
                        DataA[j][1] = Temp[1];
                    }
                }
            }
            // Rebuild
            ArrayList<HashMap<String, String>> OneWeek_HR_R = new ArrayList<>();
            // The records are rebuilt in date order so heart-rate bars are appended
            // chronologically.
            for (int i = 0; i < OneWeek_HR.size(); i++) {
                OneWeek_HR_R.add(OneWeek_HR.get((int) DataA[i][1]));
            }
            // Process
            int WeeklyHR = 0, WeeklyHR_Counter = 0;

            HashMap<String, Object> One_Data_HR = new HashMap<>();
            for (int i = 0; i < OneWeek_HR_R.size(); i++) {
                // The sum includes every record, including sub-day records and readings below 40,
                // while the counter counts only whole-day readings of 40 or more.
                WeeklyHR += Integer.valueOf(OneWeek_HR_R.get(i).get("HeartRate_Average"));
                for (int j = 0; j < Seven_Date.length; j++) {
                    if (OneWeek_HR_R.get(i).get("Date").equals(Seven_Date[j])) {
                        // Readings below 40 produce no bar and are not counted.
                        if (Integer.valueOf(OneWeek_HR_R.get(i).get("HeartRate_Average")) >= 40) {
                            // Counter
                            if (Integer.valueOf(OneWeek_HR_R.get(i).get("HeartRate_Average")) != 0) {
                                WeeklyHR_Counter += 1;
                            }
                            // Counter

                            // Set Each Day
                            One_Data_HR = new HashMap<>();
                            One_Data_HR.put("Report_Data_TimeZone", -1);
                            One_Data_HR.put("Report_Data_Bar", j);
                            One_Data_HR.put("Report_Data_Bar_Value", Integer.valueOf(OneWeek_HR_R.get(i).get("HeartRate_Average")));
                            Weekly_Graph_HeartRate.add(One_Data_HR);
                            // Set Each Day
                        }
                    } else if (OneWeek_HR_R.get(i).get("Date").startsWith(Seven_Date[j])) {
                        if (Integer.valueOf(OneWeek_HR_R.get(i).get("HeartRate_Average")) >= 40) {
                            // Set Each Time Zone
                            One_Data_HR = new HashMap<>();
                            One_Data_HR.put("Report_Data_TimeZone", Integer.valueOf(OneWeek_HR_R.get(i).get("Date").substring(OneWeek_HR_R.get(i).get("Date").lastIndexOf("_") + 1)));
                            One_Data_HR.put("Report_Data_Bar", j);
                            One_Data_HR.put("Report_Data_Bar_Value", Integer.valueOf(OneWeek_HR_R.get(i).get("HeartRate_Average")));
                            Weekly_Graph_HeartRate.add(One_Data_HR);
                            // Set Each Time Zone
                        }
                    }
                }
            }
            // Same divide-by-zero floor as above, so a week with no qualifying whole-day readings
            // reports the raw sum divided by 1.
            if (WeeklyHR_Counter == 0) {
                WeeklyHR_Counter += 1;
            }
            Weekly_Summary.put("Weekly_Summary_HeartRate", WeeklyHR / WeeklyHR_Counter);
        }
    }

    // Methods
    // Report
    public HashMap<String, Object> getReportSummary(int Sel) {
        // 0 is weekly, 1 monthly, 2 yearly. Any other value returns null.
        if (Sel == 0) {
            // Weekly
            return Weekly_Summary;
        } else if (Sel == 1) {
            // Monthly
            return Monthly_Summary;
        } else if (Sel == 2) {
            // Year
            return Year_Summary;
        } else {
            return null;
        }
    }

    /**
     * sel order is 0 distance, 1 calories, 2 steps, 3 sleep, 4 active, 5 heart rate, which differs
     * from the field order. The live field lists are returned, so callers that modify them change
     * the stored report.
     */
    public ArrayList<HashMap<String, Object>> getReportGraph(int type, int sel) {
        if (type == 0) {
            // Weekly
            if (sel == 0) {
                return Weekly_Graph_Distance;
            } else if (sel == 1) {
                return Weekly_Graph_Calories;
            } else if (sel == 2) {
                return Weekly_Graph_Step;
            } else if (sel == 3) {
                return Weekly_Graph_Sleep;
            } else if (sel == 4) {
                return Weekly_Graph_Active;
            } else if (sel == 5) {
                return Weekly_Graph_HeartRate;
            }
        } else if (type == 1) {
            // Monthly
            if (sel == 0) {
                return Monthly_Graph_Distance;
            } else if (sel == 1) {
                return Monthly_Graph_Calories;
            } else if (sel == 2) {
                return Monthly_Graph_Step;
            } else if (sel == 3) {
                return Monthly_Graph_Sleep;
            } else if (sel == 4) {
                return Monthly_Graph_Active;
            } else if (sel == 5) {
                return Monthly_Graph_HeartRate;
            }
        } else if (type == 2) {
            // Year
            if (sel == 0) {
                return Year_Graph_Distance;
            } else if (sel == 1) {
                return Year_Graph_Calories;
            } else if (sel == 2) {
                return Year_Graph_Step;
            } else if (sel == 3) {
                return Year_Graph_Sleep;
            } else if (sel == 4) {
                return Year_Graph_Active;
            } else if (sel == 5) {
                return Year_Graph_HeartRate;
            }
        }
        // An unknown type or sel returns null.
        return null;
    }
}
