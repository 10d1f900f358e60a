/*
 * Builds one modal Android alert dialog step by step and reports which button was pressed to
 * native code. The private static Bp methods post each step to the UI thread through
 * runOnUiThread, so steps issued from another thread run in the order they were issued: reset,
 * title and body, button labels, then activate. One shared instance holds the builder, the label
 * array and the shown dialog between those calls. A button press dismisses the dialog and queues a
 * native callback with code 0 for the first button and 1 for any other.
 */
package com.GalroRen.Dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;

public class BpAlert	{
	
	/**
	 * Created lazily by CustomInstantDialog_Get, which every static helper goes through.
	 */
	private static BpAlert m_CustomInstantDialog;
	AlertDialog.Builder m_alt_bld;
	AlertDialog.Builder m_DialogBuilder;
	/**
	 * Set by CustomInstantDialog_Active and left set after dismissal, so
	 * CustomInstantDialog_Disable may run dismiss on a dialog that is already closed.
	 */
	AlertDialog m_AlertDialog = null;
	
	private int m_NowButtonNum = 0;
	private final int m_MaxButtonNum = 10;
	private String m_ButtonMessage[];
	
	private String m_TitleMessage;
	private String m_BodyMessage;

	BpAlert()	{
		 m_alt_bld = new AlertDialog.Builder( MainActivity.GetInstance() );
		 m_DialogBuilder = new AlertDialog.Builder( MainActivity.GetInstance() );
		 m_ButtonMessage = new String[m_MaxButtonNum];
		 m_NowButtonNum = 0;
	}
	
	public static BpAlert CustomInstantDialog_Get()	{
		if(m_CustomInstantDialog == null)
			m_CustomInstantDialog = new BpAlert();

		return m_CustomInstantDialog;
	}
	
	/**
	 * Starts a fresh dialog by swapping in new builders and zeroing the label count; old labels
	 * stay in the array until later adds overwrite them. The stored title and body strings are
	 * still returned by the getters until they are set again.
	 */
	public void CustomInstantDialog_Reset()	{
		 m_alt_bld = new AlertDialog.Builder( MainActivity.GetInstance() );
		 m_DialogBuilder = new AlertDialog.Builder( MainActivity.GetInstance() );
		 m_NowButtonNum = 0;
	}

	public void CustomInstantDialog_TitleSet(String Message)	{
		m_DialogBuilder.setTitle(Message);
		m_TitleMessage =  Message;
	}
	
	public String CustomInstantDialog_TitleGet()	{
		return m_TitleMessage;
	}
	
	public void CustomInstantDialog_BodyMessage_Set(String Message)	{
		m_DialogBuilder.setMessage(Message);
		m_BodyMessage = Message;
	}
	
	public String CustomInstantDialog_BodyMessage_Get()	{
		return m_BodyMessage;
	}
	
	/**
	 * Appends at the next free slot; an eleventh add without a reset throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void CustomInstatnDialog_ExtraButtomMessage_ADD(String message)	{
		MainActivity.JAVALOG("message : "+ message);
		
		m_ButtonMessage[m_NowButtonNum] = message;
		m_NowButtonNum++;
	}
	
	public String CustomInstantDialog_ExtraButtonMessage_Get(int ButtonID)	{
		return m_ButtonMessage[ButtonID];
	}
	
	public int CustomInstantDialog_ExtraButtonMessage_GetCount()	{
		return m_NowButtonNum;
	}

	/**
	 * One label gives only a positive button, two make the second negative, and three make the
	 * middle one neutral.
	 */
	public void CustomInstantDialog_Active()	{
		// With cancelling off, back presses and outside touches cannot close the dialog, so a user
		// can only close it through a button.
		m_DialogBuilder.setCancelable(false);

		int NowButtonIndex = 0;

		// The builder holds one positive, one neutral and one negative button, so a fourth entry
		// or more replaces the neutral one and at most three are shown.
		for(NowButtonIndex = 0; NowButtonIndex < m_NowButtonNum; NowButtonIndex++)	{
			MainActivity.JAVALOG("buttonIndex : " + NowButtonIndex);
			if(NowButtonIndex == 0)	{
				m_DialogBuilder.setPositiveButton(m_ButtonMessage[NowButtonIndex], new DialogInterface.OnClickListener()	{
					public void onClick( DialogInterface dialog, int id )
					{
						// Closes the dialog on the UI thread, then hands the result to the GL
						// surface's event queue so the native callback runs there and not on the
						// UI thread.
						dialog.cancel();		
						CustomInstantDialog_Disable();
						
						ViewGLSurface.GetInstance().queueEvent(new Runnable()	{
							public void run()	{
								Natives.nativeCustomInstantDialog_SystemCallback_Touched(0);
							}
						});
					}
				});
	        }
			else if((NowButtonIndex + 1) == m_NowButtonNum)	{
				m_DialogBuilder.setNegativeButton(m_ButtonMessage[NowButtonIndex], new DialogInterface.OnClickListener()	{
					public void onClick( DialogInterface dialog, int id )
					{
						dialog.cancel();
						CustomInstantDialog_Disable();
						
						ViewGLSurface.GetInstance().queueEvent(new Runnable()	{
							public void run()	{
								Natives.nativeCustomInstantDialog_SystemCallback_Touched(1);
							}
						});
					}
				});	
	        }
			else	{
				m_DialogBuilder.setNeutralButton(m_ButtonMessage[NowButtonIndex], new DialogInterface.OnClickListener()	{
					public void onClick( DialogInterface dialog, int id )
					{
						dialog.cancel();
						CustomInstantDialog_Disable();
						
						ViewGLSurface.GetInstance().queueEvent(new Runnable()	{
							public void run()	{
								// The neutral button reports 1, the same code as the negative
								// button.
								Natives.nativeCustomInstantDialog_SystemCallback_Touched(1);
							}
						});
						
					}
				});	
	        }
		}
		 	
		m_AlertDialog = m_DialogBuilder.create();
		m_AlertDialog.show();
		
    }

	public void CustomInstantDialog_Disable()	{
		MainActivity.JAVALOG("start");
		if(m_AlertDialog != null)
			m_AlertDialog.dismiss();
		
		MainActivity.JAVALOG("end");
    }
	
	/***** Logic Method *****/
	
	private static void BpCustomInstantDialog_Active()	{
		MainActivity.GetInstance().runOnUiThread(new Runnable()	{
			public void run()	{
				CustomInstantDialog_Get().CustomInstantDialog_Active();
			}
		});
	}
	
	private static void BpCustomInstantDialog_Disable()	{
		MainActivity.GetInstance().runOnUiThread(new Runnable()	{
			public void run()	{
				CustomInstantDialog_Get().CustomInstantDialog_Disable();
			}
		});
	}
	
	private static void BpCustomInstantDialog_Reset()	{
		
		MainActivity.GetInstance().runOnUiThread(new Runnable()	{
			public void run()	{
				CustomInstantDialog_Get().CustomInstantDialog_Reset();
			}
		});
	}
	
	private static void BpCustomInstantDialog_Title_Set(final String title)	{
		MainActivity.GetInstance().runOnUiThread(new Runnable()	{
			public void run()	{
				CustomInstantDialog_Get().CustomInstantDialog_TitleSet(title);
			}
		});
	}
	
	private static void BpCustomInstantDialog_Message_Set(final String message)	{
		MainActivity.GetInstance().runOnUiThread(new Runnable()	{
			public void run()	{
				CustomInstantDialog_Get().CustomInstantDialog_BodyMessage_Set(message);
			}
		});
	}
	
	private static void BpCustomInstantDialog_ExtraButtonMessage_ADD(final String message)	{
		MainActivity.GetInstance().runOnUiThread(new Runnable()	{
			public void run()	{
				CustomInstantDialog_Get().CustomInstatnDialog_ExtraButtomMessage_ADD(message);
			}
		});
	}
	
}
