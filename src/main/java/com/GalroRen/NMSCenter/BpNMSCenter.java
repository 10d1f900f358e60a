/*
 * Holds the game's base Activity, forwards its lifecycle calls to MobilePlatform and
 * BpNMSSecurity, and gives the other modules resource lookup, alert popups and tagged logging.
 * onCreate must run first: it stores the activity, reads the "configuration" XML resource for the
 * game code and sign values, and then initializes security. Every other instance method and every
 * static resource helper reads the stored activity without a null check. AfterLoginProcess hands a
 * listener to BpNMSCenterAfterLoginProcess and reports back once the marble popup creation
 * callback arrives.
 */
package com.GalroRen.NMSCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.GalroRen.NMSMarblePop.BpNMSMarblePop;
import com.GalroRen.NMSSecurity.BpNMSSecurity;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;

public class BpNMSCenter
{
    private static BpNMSCenter m_pInstance = null;
    private Activity m_baseActivity = null;
    /**
     * Gates DebugLog and ErrorLog. It is assigned only here, to true, so logging is on.
     */
    private boolean m_bLogEnable = true;
    /**
     * Filled from the text of the sign element in the configuration XML; stays null if that
     * element is absent.
     */
    private String m_sSNSPlatform = null;
    /**
     * Filled from the text of the gameCode element; null until onCreate parses it, or if the
     * element is missing.
     */
    private String m_sGameCode = null;
    /**
     * Non-null while an alert is showing; AlertPopup ignores new requests while this field is set.
     */
    private AlertDialog m_alertDialog = null;

    public static BpNMSCenter GetInstance()
    {
        if(null == m_pInstance)
        {
            m_pInstance = new BpNMSCenter();
        }

        return m_pInstance;
    }

    public Activity GetBaseActivity() { return m_baseActivity; }

    public String GetSNSPlatform() { return m_sSNSPlatform; }
    public String GetGameCode() { return m_sGameCode; }


    public void onCreate(Activity baseActivity)
    {
        m_baseActivity = baseActivity;

        // The id is resolved by name. If no xml resource named configuration exists, getIdentifier
        // returns 0 and getXml throws, so onCreate stops before security is initialized.
        XmlResourceParser xml = GetResXML("configuration");

        try
        {
            ParseConfigurationXML(xml);
        }
        finally
        {
            xml.close();
        }

        // Runs after the configuration values have been stored, so GetGameCode and GetSNSPlatform
        // already return the parsed values at this point.
        BpNMSSecurity.GetInstance().Initialize();
    }

    public void onActivityResult(Activity activity, int nRequestCode, int nResultCode, Intent intentData)
    {
        MobilePlatform.onActivityResult(activity, nRequestCode, nResultCode, intentData);
    }

    public void onPause()
    {
        // Uses the application context of the base activity, so onCreate must have run first or
        // this call throws.
        MobilePlatform.onPause(m_baseActivity.getApplicationContext());

        BpNMSSecurity.onPause();
    }

    public void onResume()
    {
        MobilePlatform.onResume(m_baseActivity.getApplicationContext());

        BpNMSSecurity.onResume();
    }

    public void onDestroy()
    {
        MobilePlatform.destroy(m_baseActivity.getApplicationContext());
    }

    public void onStop()
    {
        MobilePlatform.onStop(m_baseActivity.getApplicationContext());
    }

    /**
     * The listener is stored before popup creation starts so that the asynchronous callback can
     * reach it; CallbackListener clears it after one delivery.
     */
    public void AfterLoginProcess(BpNMSCenterAfterLoginProcessListener listener)
    {
        BpNMSCenterAfterLoginProcess.GetInstance().SetListener(listener);

        BpNMSMarblePop.GetInstance().InitializeMarblePop(new CreatePopupListener()
        {
            @Override
            public void onCreate(Result result)
            {
                // Both branches report true to the listener. Only the marble popup's initialized
                // flag records whether creation succeeded.
                if(result.isSuccess())
                {
                    BpNMSMarblePop.GetInstance().SetInitialized(true);
                    BpNMSCenterAfterLoginProcess.GetInstance().CallbackListener(true);
                }
                else
                {
                    BpNMSMarblePop.GetInstance().SetInitialized(false);
                    BpNMSCenterAfterLoginProcess.GetInstance().CallbackListener(true);
                }
            }
        });
    }


    /**
     * Looks up a resource id by name and type in the base activity's package. An unknown name
     * returns 0, which makes the getters below throw.
     */
    public static int GetResID(String sKey, String sType)
    {
        return GetInstance().GetBaseActivity().getResources().getIdentifier(sKey, sType, GetInstance().GetBaseActivity().getPackageName());
    }

    public static String GetResString(String sKey)
    {
        return GetInstance().GetBaseActivity().getResources().getString(GetResID(sKey, "string"));
    }

    public static Drawable GetResDrawable(String sKey)
    {
        return GetInstance().GetBaseActivity().getResources().getDrawable(GetResID(sKey, "drawable"));
    }

    public static XmlResourceParser GetResXML(String sKey)
    {
        return GetInstance().GetBaseActivity().getResources().getXml(GetResID(sKey, "xml"));
    }

    /**
     * Builds and shows a non-cancelable dialog on the UI thread. sTitle and sExitMsg are read
     * inside the Runnable; this is allowed because the method never reassigns them, so they are
     * effectively final.
     */
    public void AlertPopup(String sTitle, String sExitMsg, final boolean bExit)
    {
        m_baseActivity.runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                // Only one alert is shown at a time: a request made while m_alertDialog is set is
                // dropped, not queued.
                if(null == m_alertDialog)
                {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BpNMSCenter.GetInstance().GetBaseActivity());
                    dialogBuilder.setMessage(sExitMsg)
                            .setCancelable(false);

                    if(true == bExit)
                    {
                        dialogBuilder.setPositiveButton(GetResString("bpdialog_Confirm"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Exit mode: confirming destroys the platform session and finishes
                                // the activity. m_alertDialog stays set, so this instance shows no
                                // further alert.
                                onDestroy();
                                BpNMSCenter.GetInstance().GetBaseActivity().finish();
                            }
                        });
                    }
                    else
                    {
                        dialogBuilder.setPositiveButton(GetResString("bpdialog_Confirm"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Clearing the field lets the next AlertPopup call show a new
                                // dialog; the button press also dismisses this one.
                                m_alertDialog = null;
                            }
                        });
                    }

                    m_alertDialog = dialogBuilder.create();
                    m_alertDialog.setTitle(sTitle);
                    m_alertDialog.show();
                }
            }
        });
    }

    /**
     * Both the tag and the message get a "KDM " prefix, and output goes to logcat only while
     * m_bLogEnable is true.
     */
    public void DebugLog(String sTag, String sValue)
    {
        if(true == m_bLogEnable)
        {
            Log.d("KDM " + sTag, "KDM " + sValue);
        }
    }

    public void ErrorLog(String sTag, String sValue)
    {
        if(true == m_bLogEnable)
        {
            Log.e("KDM " + sTag, "KDM " + sValue);
        }
    }


    /**
     * Walks the pull parser, remembering the name of the last start tag and storing the text that
     * follows a gameCode or sign tag. For example, <gameCode>ABC</gameCode> sets m_sGameCode to
     * ABC.
     */
    private void ParseConfigurationXML(XmlResourceParser xml)
    {
        try
        {
            if(null != xml)
            {
                int nEventType = xml.getEventType();
                String sName = null;

                while (nEventType != XmlResourceParser.END_DOCUMENT)
                {
                    if(nEventType == XmlResourceParser.START_TAG)
                    {
                        sName = xml.getName();
                    }
                    else if(nEventType == XmlResourceParser.TEXT)
                    {

                        // A TEXT event before any start tag leaves sName null, so this line
                        // throws. The catch below absorbs the error and parsing stops with the
                        // values stored so far.
                        if(sName.equals("gameCode") == true)
                        {
                            m_sGameCode = xml.getText();
                        }
                        else if(sName.equals("sign") == true)
                        {
                            m_sSNSPlatform = xml.getText();
                        }
                    }

                    nEventType = xml.next();
                }
            }

        }
        catch(Exception e)
        {
            // A parse error is only printed. The fields keep whatever was read before it, which
            // may still be null.
            e.printStackTrace();
        }
    }
}
