/*
 * Turns Android touch events into int arrays for the native layer, either by calling
 * Natives.nativeUpdateTouch directly or by queueing Touch_List entries in the static m_TouchList
 * when MainActivity asks for main-thread touch handling. touchUpdate keeps per-pointer state
 * (current position, last reported position, status) and sends six ints per pointer that changed.
 * The touchesBegan/Moved/Ended/Cancelled family instead sends raw x,y pairs.
 * MainActivity.GetInstance() must exist before an Event is constructed, and the constructor is
 * what makes GetInstance non-null.
 */
package com.GalroRen.InputEvent;

import android.view.MotionEvent;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;

import java.util.LinkedList;
import java.util.Queue;

public class Event{
	
	/**
	 * Set by the constructor, so GetInstance returns null until an Event exists, and a later
	 * construction replaces the earlier one.
	 */
	public static Event m_Event = null;
	
	protected static final int ACTION_MASK = 0xff;
	protected static final int ACTION_POINTER_DOWN = 5;
	protected static final int ACTION_POINTER_UP = 6;
		
	/**
	 * The pointer index sits in bits 8-15 of getAction(): for 0x0105 the masked action is 5
	 * (pointer down) and the index is (0x0105 & 0xff00) >> 8 = 1.
	 */
	protected static final int ACTION_POINTER_INDEX_MASK = 0xff00;
	protected static final int ACTION_POINTER_INDEX_SHIFT = 8;

	/**
	 * Position of pointer index 0 at the most recent down or pointer-down action.
	 */
	int m_PostionXStart,m_PostionYStart;
	/**
	 * These arrays are indexed by pointer id, not by index within the event, so a finger keeps its
	 * slot while others lift; ids must stay below Max_MultiTouch_Num.
	 */
	int[] m_PostionX,m_PostionY,m_TouchIndex;
	int[] m_PostionBeforeX,m_PostionBeforeY;
	/**
	 * -1 means the slot was never touched; otherwise it holds the same 1-4 codes as touchStatus.
	 */
	int[] m_PostionStatus;
	int beforeX = 0, beforeY = 0;

	/**
	 * Read once at construction: true makes touchUpdate queue into m_TouchList, false makes it
	 * call native code directly.
	 */
	boolean m_IsOnMainThreadTouch;
	/**
	 * A move is reported only when x or y differs from the last reported position by more than
	 * this many pixels.
	 */
	private int e_Touch_Moving_Sensitivity = 1;
	static final int Max_MultiTouch_Num =20;

		
	public Event()
	{
		m_Event = this;
		
		m_PostionX = new int[Max_MultiTouch_Num];
		m_PostionY = new int[Max_MultiTouch_Num];
		m_TouchIndex = new int[Max_MultiTouch_Num];
		m_PostionBeforeX = new int[Max_MultiTouch_Num];
		m_PostionBeforeY = new int[Max_MultiTouch_Num];
		m_PostionStatus = new int[Max_MultiTouch_Num];
		
		// -1 marks every slot as unused, so the first real down overwrites it.
		for(int loop = 0; loop < Max_MultiTouch_Num; ++loop)
		{
			m_PostionX[loop] = -1;
			m_PostionY[loop] = -1;

			m_PostionBeforeX[loop] = -1;
			m_PostionBeforeY[loop] = -1;

			m_PostionStatus[loop] = -1;
		}
		
		beforeX = 0;
		beforeY = 0;

		m_IsOnMainThreadTouch =  MainActivity.GetInstance().IsOnMainThread_Touch();
		e_Touch_Moving_Sensitivity = MainActivity.GetInstance().get_Touch_Sensitivity();	
	}

	public static Event GetInstance()
	{
		return m_Event;
	}	
	
	
	//멀티터치 추가
	public void touchUpdate(MotionEvent cEvent, int rePosX, int rePosY)
	{	
		
		final int size = cEvent.getPointerCount();
		
		final int action = cEvent.getAction();
		int masked_action = action & MotionEvent.ACTION_MASK;
		// 키 눌렀을때...
		int touchStatus = 0;
		// touchStatus codes are 1 down, 2 move, 3 up, 4 cancel; any other action returns without
		// sending anything.
		switch ( action & MotionEvent.ACTION_MASK )
		{
			case MotionEvent.ACTION_POINTER_UP: 
			case MotionEvent.ACTION_UP:{
				touchStatus = 3;
				break;
			}
			case ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_DOWN:
			{
				m_PostionXStart = (int) cEvent.getX();
				m_PostionYStart = (int) cEvent.getY();
				touchStatus = 1;
				break;
			}
			case MotionEvent.ACTION_MOVE:{
				touchStatus = 2;
				break;
			}
			case MotionEvent.ACTION_CANCEL:{
				touchStatus = 4;
				break;
			}
			default:
				return;
		}
		
		int arrCurrentTouchSize =0;
		
		int[] arrCurrentTouch = null;
		// Six ints per reported pointer: x, y, previous x, previous y, status, pointer id. The
		// array is sized for the maximum, so arrCurrentTouchSize tells the receiver how many
		// records are valid.
		arrCurrentTouch =new int[ Max_MultiTouch_Num * 6];
		
		
		// bTestSuccess is indexed by position in the event, and pointerIDList records which id
		// that position reported, so the second loop can advance the right previous-position
		// slots.
		boolean[] bTestSuccess = new boolean[Max_MultiTouch_Num];
		int[] pointerIDList = new int[Max_MultiTouch_Num];

		for( int singleMotionEventIndex = 0 ; singleMotionEventIndex < size; singleMotionEventIndex++)
		{
			int nIndex = singleMotionEventIndex;
			int   nPointerID = cEvent.getPointerId(singleMotionEventIndex);
			
			// Every pointer's position and default status are stored before the action-specific
			// cases, so pointers that are not reported this time still hold fresh coordinates.
			m_PostionX[nPointerID] = (int) cEvent.getX(singleMotionEventIndex);
			m_PostionY[nPointerID] = (int) cEvent.getY(singleMotionEventIndex);
			m_PostionStatus[nPointerID] = 2;
			m_TouchIndex[nPointerID] = nPointerID;
			
			bTestSuccess[nIndex] = false;

			switch(masked_action) {
				case MotionEvent.ACTION_DOWN:
				{
					m_PostionX[nPointerID] = (int) cEvent.getX(singleMotionEventIndex);
					m_PostionY[nPointerID] = (int) cEvent.getY(singleMotionEventIndex);
					m_PostionStatus[nPointerID] = 2;
					m_TouchIndex[nPointerID] = nPointerID;
					
					m_PostionStatus[nPointerID] = 1;
				
					m_PostionBeforeX[nPointerID] = m_PostionX[singleMotionEventIndex];
					m_PostionBeforeY[nPointerID] = m_PostionY[singleMotionEventIndex];
					bTestSuccess[nIndex] = true;
					break;
				}
				case MotionEvent.ACTION_POINTER_DOWN:
				{
					// For pointer down and pointer up, only the pointer whose index is packed into
					// the action is reported; the others break out with bTestSuccess still false.
					if (((action & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT) == singleMotionEventIndex) {
						nIndex = (action & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT;
						nPointerID = cEvent.getPointerId(nIndex);
					} else {
						break;
					}
					
					m_PostionX[nPointerID] = (int) cEvent.getX(singleMotionEventIndex);
					m_PostionY[nPointerID] = (int) cEvent.getY(singleMotionEventIndex);
					m_PostionStatus[nPointerID] = 2;
					m_TouchIndex[nPointerID] = nPointerID;
					
					m_PostionStatus[nPointerID] = 1;
				
					m_PostionBeforeX[nPointerID] = m_PostionX[singleMotionEventIndex];
					m_PostionBeforeY[nPointerID] = m_PostionY[singleMotionEventIndex];
					bTestSuccess[nIndex] = true;
					
					
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					m_PostionX[nPointerID] = (int) cEvent.getX(singleMotionEventIndex);
					m_PostionY[nPointerID] = (int) cEvent.getY(singleMotionEventIndex);
					m_PostionStatus[nPointerID] = 2;
					m_TouchIndex[nPointerID] = nPointerID;
					
					m_PostionStatus[nPointerID] = 3;
					bTestSuccess[nIndex] = true;
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				{
					m_PostionStatus[nPointerID] = 4;
					bTestSuccess[nIndex] = true;
					break;
				}
				case MotionEvent.ACTION_POINTER_UP:
				{
					if (((action & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT) == singleMotionEventIndex) {
						nIndex = (action & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT;
						nPointerID = cEvent.getPointerId(nIndex);
					} else {
						break;
					}
					
					m_PostionX[nPointerID] = (int) cEvent.getX(singleMotionEventIndex);
					m_PostionY[nPointerID] = (int) cEvent.getY(singleMotionEventIndex);
					m_PostionStatus[nPointerID] = 2;
					m_TouchIndex[nPointerID] = nPointerID;
					
					m_PostionStatus[nPointerID] = 3;
					bTestSuccess[nIndex] = true;
					
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					
					// With sensitivity 1 and previous x 100, a new x of 101 fails both tests (101
					// > 101 and 99 > 101 are false), so it is not reported; x 102 is reported.
					if( (m_PostionBeforeX[nPointerID] + e_Touch_Moving_Sensitivity < m_PostionX[nPointerID] || 
					m_PostionBeforeX[nPointerID] - e_Touch_Moving_Sensitivity > m_PostionX[nPointerID]) || 
					(m_PostionBeforeY[nPointerID] + e_Touch_Moving_Sensitivity < m_PostionY[nPointerID] ||
					m_PostionBeforeY[nPointerID] - e_Touch_Moving_Sensitivity > m_PostionY[nPointerID]) )
					{
						m_PostionStatus[nPointerID] = 2;
						bTestSuccess[nIndex] = true;
						
						break;
					}
					else
					{
						break;
					}
				}
			}
			
			if( bTestSuccess[nIndex] == true)
			{
				pointerIDList[singleMotionEventIndex] = nPointerID;
		
				// Coordinates are made relative to rePosX/rePosY: with rePosX 10, a raw x of 110
				// is sent as 100, and the previous x gets the same offset.
				arrCurrentTouch[arrCurrentTouchSize * 6 + 0] = m_PostionX[nPointerID] - rePosX;
				arrCurrentTouch[arrCurrentTouchSize * 6 + 1] = m_PostionY[nPointerID] - rePosY;

				arrCurrentTouch[arrCurrentTouchSize * 6 + 2] = m_PostionBeforeX[nPointerID] - rePosX;
				arrCurrentTouch[arrCurrentTouchSize * 6 + 3] = m_PostionBeforeY[nPointerID] - rePosY;

				arrCurrentTouch[arrCurrentTouchSize * 6 + 4] = m_PostionStatus[nPointerID];

				arrCurrentTouch[arrCurrentTouchSize * 6 + 5] = m_TouchIndex[nPointerID];
				
				arrCurrentTouchSize++;
				
			}	
		}
		// Nothing is sent or queued when no pointer qualified, for example a move that stays
		// within the sensitivity.
		if( arrCurrentTouchSize > 0 ) 
		{
			if( m_IsOnMainThreadTouch == true )
			{
				// The queue is locked on itself here and in touchListClear, so any reader of
				// m_TouchList should lock the same object.
				synchronized (m_TouchList)
				{					
					Touch_List tempTouchList = new Touch_List();
					tempTouchList.touchStatus = touchStatus;
					tempTouchList.successCount = arrCurrentTouchSize;
					tempTouchList.arrCurrentTouch = arrCurrentTouch;
					tempTouchList.isUsed = false;
						
					m_TouchList.add(tempTouchList);					
				}
		
			}
			else
			{
				Natives.nativeUpdateTouch(touchStatus,arrCurrentTouchSize,arrCurrentTouch);
			}
		

			// Previous positions advance only for reported pointers, so small moves add up: x 100
			// to 101 is not sent, and then 102 is sent against 100.
			for(int singleMotionEventIndex = 0 ; singleMotionEventIndex < size; singleMotionEventIndex++)
			{
				if( bTestSuccess[singleMotionEventIndex] == true)
				{
					int nPointerID = pointerIDList[singleMotionEventIndex];
					
					m_PostionBeforeX[nPointerID] = m_PostionX[nPointerID];
					m_PostionBeforeY[nPointerID] = m_PostionY[nPointerID];
				}	
			}
		}
		
	}

	//멀티터치
	public void touchesBegan(final MotionEvent cEvent)
	{
		// Sends two ints per pointer (x, y) with no offset, unlike the six-int layout of
		// touchUpdate; the status code 1 matches touchUpdate's touchStatus.
		final int nTouchMax = cEvent.getPointerCount();
		
		final int[] arrCurrentTouch = new int[nTouchMax * 2];
		
		for(int nIndex=0; nIndex<nTouchMax; ++nIndex)
		{
			arrCurrentTouch[nIndex*2 + 0] = (int) cEvent.getX(nIndex);
			arrCurrentTouch[nIndex*2 + 1] = (int) cEvent.getY(nIndex);
		}		

		Natives.nativeUpdateTouch(1,nTouchMax,arrCurrentTouch);
	}
	
	public void touchesMoved(final MotionEvent cEvent)
	{
		final int nTouchMax = cEvent.getPointerCount();
		
		final int[] arrCurrentTouch = new int[nTouchMax * 2];
		
		for(int nIndex=0; nIndex<nTouchMax; ++nIndex)
		{
			arrCurrentTouch[nIndex*2 + 0] = (int) cEvent.getX(nIndex);
			arrCurrentTouch[nIndex*2 + 1] = (int) cEvent.getY(nIndex);
		}
		
		Natives.nativeUpdateTouch(2,nTouchMax,arrCurrentTouch);
	}
	
	public void touchesEnded(final MotionEvent cEvent)
	{
		final int nTouchMax = cEvent.getPointerCount();
		
		final int[] arrCurrentTouch = new int[nTouchMax * 2];
		
		for(int nIndex=0; nIndex<nTouchMax; ++nIndex)
		{
			arrCurrentTouch[nIndex*2 + 0] = (int) cEvent.getX(nIndex);
			arrCurrentTouch[nIndex*2 + 1] = (int) cEvent.getY(nIndex);
		}
		
		// getX() with no index reads pointer index 0, so this keeps the first pointer's last end
		// position.
		LeastTouchEndX = cEvent.getX();
		LeastTouchEndY = cEvent.getY();
		
		Natives.nativeUpdateTouch(3,nTouchMax,arrCurrentTouch);
	}
	
	public void touchesCancelled(final MotionEvent cEvent)
	{
		final int nTouchMax = cEvent.getPointerCount();
		
		final int[] arrCurrentTouch = new int[nTouchMax * 2];
		
		for(int nIndex=0; nIndex<nTouchMax; ++nIndex)
		{
			arrCurrentTouch[nIndex*2 + 0] = (int) cEvent.getX(nIndex);
			arrCurrentTouch[nIndex*2 + 1] = (int) cEvent.getY(nIndex);
		}
		
		Natives.nativeUpdateTouch(4,nTouchMax,arrCurrentTouch);
	}
		
	public float LeastTouchEndX;	
	public float LeastTouchEndY;

	/**
	 * One queued touch event; touchStatus uses the same codes as in touchUpdate, and isUsed starts false.
	 */
	public class Touch_List
	{
		public int touchStatus;
		/**
		 * Number of valid six-int records at the start of arrCurrentTouch; the array itself always
		 * holds Max_MultiTouch_Num * 6 ints.
		 */
		public int successCount;
		public int[] arrCurrentTouch;
		public boolean isUsed;
	}	
	
	/**
	 * Static, so one queue is shared by every Event instance.
	 */
	public static volatile Queue<Touch_List> m_TouchList = new LinkedList<>();	
	public void touchListClear()
	{
		synchronized (m_TouchList)
		{
			if(m_TouchList.isEmpty() != true)
				m_TouchList.clear();
		}
	}	
	
}
