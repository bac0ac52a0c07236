package com.dordevel.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dordevel.app.R;
import com.dordevel.app.utils.PreferenceHelper;

class CallLogItemClickListener implements AdapterView.OnItemClickListener {

    final CallLogsActivity callLogsActivity;

    CallLogItemClickListener(CallLogsActivity activity) {
        this.callLogsActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
	String number = ((TextView) view.findViewById(R.id.textView_remote_number)).getText().toString().trim();
	String name = ((TextView) view.findViewById(R.id.textView_name_added)).getText().toString().trim();
	PreferenceHelper prefHelper = new PreferenceHelper(callLogsActivity.getApplicationContext());
	prefHelper.put("call_history_number", number);
	Intent intent = new Intent(callLogsActivity,
		CallLogs_historyActivity.class);
	intent.putExtra("STRING_NUMBER", number);
	intent.putExtra("STRING_CALLTYPE", name);
	callLogsActivity.startActivity(intent);
    }

}
