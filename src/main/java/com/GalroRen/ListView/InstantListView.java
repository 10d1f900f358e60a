/*
 * Shows a list of songs read through Natives on top of the Android_BpLib_Prototype activity, and
 * hides it again. One lazily created instance holds the activity, a ListView reused across shows,
 * the row data and the container added to the activity. Enable_ListView rebuilds the rows and
 * attaches a new container, and Disable_ListView empties and detaches it; the ListView_Enable flag
 * makes a repeated call of either one a no-op. A row click sends the row's group, id and last
 * touch-end point back to native code.
 */
package com.GalroRen.ListView;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.DalreTo.Android_BpLib_Prototype.Android_BpLib_Prototype;
import com.GalroRen.InputEvent.Event;
import com.GalroRen.JNI.Natives;

import java.util.ArrayList;

public class InstantListView {

	//날 싱글톤 화 시키자. ListView
	private static InstantListView   m_InstantListView_Instance = null;
	Android_BpLib_Prototype m_SuperStarK;
	/**
	 * Row data in list order; a row's position in the ListView is its index here, which the click
	 * listener relies on.
	 */
	ArrayList<SuperStarKMusicCell> m_Devices;
	ListView m_CustomList = null;
	CustomAdapter lvAdapter;
	
	/**
	 * Counts AddData_ListView calls only.
	 */
	int deviceNum = 0;
	LinearLayout ll;
	boolean ListView_Enable = false;
	
	
	InstantListView(){
		m_SuperStarK = null;
		
		// This is always true, since the line above sets null, so the activity is fetched before
		// the ListView is built with it as context.
		if(m_SuperStarK == null){this.InstantListView_MainContext_Set();}
		
		m_CustomList = new ListView(m_SuperStarK);
	}
	
	
	public static final int e_ListView_Enable	 = 0;	
	public static final int e_ListView_Disable 	 = 1;
	
	
///////////////////////////////////////////////////////////////////////////////////	
	public static  InstantListView InstantListView_Get(){
		if(m_InstantListView_Instance == null){
			m_InstantListView_Instance = new InstantListView();
		}		
		return m_InstantListView_Instance;
	}
	
	
///////////////////////////////////////////////////////////////////////////////////		
	void InstantListView_MainContext_Set(){
		m_SuperStarK = Android_BpLib_Prototype.GetInstance();		
	}

	
///////////////////////////////////////////////////////////////////////////////////	
	public boolean IsEnable_ListView(){
		return ListView_Enable;
	}	
	
///////////////////////////////////////////////////////////////////////////////////	
	public void Enable_ListView(){
		if(Android_BpLib_Prototype.m_bJavaLog) Log.i("Enable_ListView", "STart");
		if(ListView_Enable == false){
			ListView_Enable = true;
			
			if(m_SuperStarK == null){this.InstantListView_MainContext_Set();}
			if(m_CustomList ==null){
				m_CustomList = new ListView(m_SuperStarK);
			}
			if(Android_BpLib_Prototype.m_bJavaLog) Log.i("Enable_ListView", "2");
			
			// Drops the previous adapter so that no old rows remain while the data is rebuilt.
			m_CustomList.setAdapter(null);	//모두 클리어
			
			
			
			/**
			 * 값을 업데이트 시키자.
			 */
			
			m_Devices = new ArrayList<SuperStarKMusicCell>();
			//전체 그룹수
			int musicGroupNum = Natives.nativeList_GroupNum_Get();
			if(Android_BpLib_Prototype.m_bJavaLog) Log.i("musicGroupNum 1", "" + musicGroupNum  );
			
			String  SingerName = new String();
			String  SongName   = new String();
			String	StarNum	 = new String();		
			for(int musicGroupNumLoop =0; musicGroupNumLoop<musicGroupNum ; musicGroupNumLoop ++){					
				int musicGroupCellNum = Natives.nativeList_GroupCellNum_Get(musicGroupNumLoop);
				if(Android_BpLib_Prototype.m_bJavaLog) Log.i("musicGroupNum", ""  + musicGroupNumLoop);
				if(Android_BpLib_Prototype.m_bJavaLog) Log.i("musicGroupCellNum", ""  + musicGroupCellNum);
				
				// The singer name is read once per group from cell 0 and shared by every cell of
				// that group.
				SingerName = Natives.nativeList_SingerName_Get(musicGroupNumLoop, 0);
				
				for(int musicCellNumLoop=0 ; musicCellNumLoop<musicGroupCellNum;musicCellNumLoop++){									
					SongName = Natives.nativeList_SongName_Get(musicGroupNumLoop , musicCellNumLoop);
					StarNum	 = Natives.nativeList_StarNum_Get(musicGroupNumLoop, musicCellNumLoop);		
					
					if(Android_BpLib_Prototype.m_bJavaLog) Log.i("SingerName", ""  +  SingerName);
					if(Android_BpLib_Prototype.m_bJavaLog) Log.i("SongName", ""  +  SongName);
					if(Android_BpLib_Prototype.m_bJavaLog) Log.i("StarImage", ""  +  StarNum);
					
					// Each cell keeps its group index and its index within the group; for example,
					// groups of 3 and 1 cells give positions 0 to 3 as (0,0), (0,1), (0,2), (1,0).
					SuperStarKMusicCell device1 = new SuperStarKMusicCell(musicGroupNumLoop, musicCellNumLoop, SingerName, SongName, StarNum);
					m_Devices.add(device1);
				}				
			}
			
			
			lvAdapter = new CustomAdapter(m_SuperStarK, m_Devices);
			m_CustomList.setAdapter(lvAdapter);			
			
			m_CustomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					SuperStarKMusicCell tempSelectCell = m_Devices.get(position);
					
					// The touch coordinates are the last touch-end point from Event, truncated to
					// int.
					Natives.nativeList_ListSelect(tempSelectCell.getMusicGruop(), tempSelectCell.getMusicID(), (int)Event.GetInstance().LeastTouchEndX, (int)Event.GetInstance().LeastTouchEndY);
					
					Toast.makeText(m_SuperStarK.getBaseContext(),
							"You clicked on " + position, Toast.LENGTH_LONG)
							.show();
				}
			});

			m_CustomList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT) );
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			
			
			
			// A new container is created and added to the activity on every enable. Disable empties
			// it and removes it from the activity again.
			ll = new LinearLayout(m_SuperStarK);
			ll.addView(m_CustomList);
			ll.setPadding(200, 60, 20, 20);	
			
			m_SuperStarK.addContentView(ll, param2);
			
		}				
	}

///////////////////////////////////////////////////////////////////////////////////	
	public void AddData_ListView(int shit){
		
		
		// m_Devices and lvAdapter are only assigned in Enable_ListView, so this must be called
		// after it; the test row is appended and the adapter is told to redraw.
		deviceNum++;
		SuperStarKMusicCell device1 = new SuperStarKMusicCell(0, 0, "test", "test", "test");
		m_Devices.add(device1);
		lvAdapter.TestDataADD(m_Devices);
		lvAdapter.notifyDataSetChanged();
		
	
	}
	

	
///////////////////////////////////////////////////////////////////////////////////
	public void Disable_ListView(){
		if(Android_BpLib_Prototype.m_bJavaLog) Log.i("Disable_ListView", "Start");
		// ll is only assigned in Enable_ListView, and the flag is only true after that has run, so
		// ll is set once past this check.
		if(ListView_Enable == true){
			ListView_Enable = false;
			
			if(m_SuperStarK == null){this.InstantListView_MainContext_Set();}
			if(m_CustomList ==null){
				m_CustomList = new ListView(m_SuperStarK);
			}
			
			// The children are removed and the container is taken out of the activity's content.
			ll.removeAllViews();
			// Because removeAllViews has freed m_CustomList from ll, the next Enable_ListView can
			// add the same ListView to its new container, since a view may have only one parent.
			if(ll.getParent() != null){((ViewGroup) ll.getParent()).removeView(ll);}
			if(Android_BpLib_Prototype.m_bJavaLog) Log.i("Disable_ListView", "End");
		}
		
	}
	
}
