/*
 * Places phone calls for contact results: it opens an empty dialer, decides whether a lookup
 * result may be dialed with no further prompt, and dials a number. When both SIM slots are ready,
 * a number is routed through the SIM picked in settings; otherwise it goes through the default
 * call helper. isAutoDial and startDial read the same SIM-choice setting, so a choice of 0 or 1
 * both allows auto-dial and selects a route.
 */
package com.iflytek.viafly.call.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.viafly.call.factory.CallHelperFactory;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;
import com.iflytek.yd.util.system.SimState;

import java.util.List;

import unnamed.AppSettings;
import unnamed.BluetoothManager;
import unnamed.ContactRecord;
import unnamed.ContactUtil;

public class CallContactHelper extends ContactUtil
{
	public CallContactHelper(Context context)
	{
		super(context);
	}

	public void intentToDial()
	{
		// An empty tel URI opens the dialer with no number filled in, and NEW_TASK lets the start
		// work from a context that is not an Activity.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
				"tel", "", null));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(intent);
	}

	public boolean isAutoDial(List list)
	{
		// True only for exactly one record holding exactly one item, and then only unless both
		// SIMs are ready with a SIM choice other than 0 or 1; an empty list gives false.
		return (1 == list.size()
				&& 1 == ((ContactRecord) list.get(0)).getItems().size())
				&& ((SimState.READY == IflyTelMgrFactory
				.getTelephonyManager().getMainSimState() && SimState.READY == IflyTelMgrFactory
				.getTelephonyManager().getSecondSimState()
				&& (0 == AppSettings.getInstance().getInt(
				"com.iflytek.viaflyIFLY_SIM_CHOICE") || 1 == AppSettings
				.getInstance().getInt("com.iflytek.viaflyIFLY_SIM_CHOICE")))
				|| (SimState.READY != IflyTelMgrFactory.getTelephonyManager()
				.getMainSimState() || SimState.READY != IflyTelMgrFactory
						.getTelephonyManager().getSecondSimState()));

	}

	public void startDial(String no)
	{
		if (no == null)
		{
			return;
		}

		if (BluetoothManager.peekInstance().isConnected()
				&& BluetoothManager.peekInstance().isAudioConnected())
		{
			BluetoothManager.peekInstance().stopRecognitionNow();
		}

		StringBuilder noSb = new StringBuilder();
		// A number longer than two characters that starts with 86 gets a leading plus, so 86123
		// becomes +86123, while 86 alone is left as is.
		if (no != null && no.length() > 2 && no.startsWith("86"))
		{
			noSb.append("+");
		}
		noSb.append(no);

		final int simChoice = AppSettings.getInstance().getInt(
				"com.iflytek.viaflyIFLY_SIM_CHOICE");
		if (SimState.READY == IflyTelMgrFactory.getTelephonyManager()
				.getMainSimState()
				&& SimState.READY == IflyTelMgrFactory.getTelephonyManager()
						.getSecondSimState())
		{
			// With both SIMs ready and a choice other than 0 or 1, neither branch runs and no call
			// is placed.
			if (simChoice == 0) // Main Sim choice
			{
				CallHelperFactory.callByNumber(mContext, noSb.toString(), "cdma");
			}
			else if (simChoice == 1) // Second Sim choice
			{
				CallHelperFactory.callByNumber(mContext, noSb.toString(), "gsm");
			}
		}
		else
		{
			CallHelperFactory.getCallInstance().call(mContext, noSb.toString());
		}
	}

}
