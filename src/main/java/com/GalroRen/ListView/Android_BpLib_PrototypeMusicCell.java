/*
 * Holds one music list entry, set once by the constructor and read back through getters with no
 * setters: a group index, an id, singer and song names, and a star-level text. It has the same
 * fields, constructor and getters as SuperStarKMusicCell.
 */
package com.GalroRen.ListView;

public class Android_BpLib_PrototypeMusicCell {
	private int		m_MusicGruop;
	private int 	m_MusicID;
	private String  m_SingerName;
	private String  m_SongName;
	private String	m_StarNum;			//음악 곡의 레벨(별로 표시함 이걸 텍스트로 받아온다)
	
	
	private String	m_SingerImageAddress;
	
	
///////////////////////////////////////////////////////////////////////////////////	
	public Android_BpLib_PrototypeMusicCell(int group, int 	id, String sinegr, String song, String StarNum){
		// Arguments are stored as given, with no copying or checks, so null names pass straight
		// through to the getters.
		m_MusicGruop = group;
		m_MusicID	= id;
		m_SingerName = sinegr;
		m_SongName   = song;
		m_StarNum	 = StarNum;		
	}
	
	
///////////////////////////////////////////////////////////////////////////////////	
	public int getMusicGruop() {
		return m_MusicGruop;
	}
	
	///////////////////////////////////////////////////////////////////////////////////	
	public int getMusicID() {
		return m_MusicID;
	}
	///////////////////////////////////////////////////////////////////////////////////	
	public String getSingerName(){		
		return m_SingerName;
	}
	
	///////////////////////////////////////////////////////////////////////////////////	
	public String getSongName(){
		return m_SongName;
	}
	
	///////////////////////////////////////////////////////////////////////////////////	
	public String getStarNum(){
		return m_StarNum;
	}
	
	///////////////////////////////////////////////////////////////////////////////////	
	public String getSingerImageAdress(){		
		return m_SingerImageAddress;
	}
	
}
