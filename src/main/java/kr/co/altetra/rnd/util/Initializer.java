package kr.co.altetra.rnd.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import kr.co.altetra.rnd.exception.TeleditClientException;

/**
 * 클라이언트 설정을 초기화해주는 클래스<br>
 * 클래스에 저장될 클라이언트 설정은 다음과 같다:<p>
 * [설정 정보]<br>
 * NCMS / BCDS 프락시 IP<br>
 * NCMS / BCDS 프락시 포트<br>
 * CPID와 CPPWD<br>
 * 대칭키<br>
 * 키 시퀀스<br>
 * 타임아웃 한도(Time_Out_Limit)<br>
 * 요청 후 결과를 받은 시간 한도(Process_Timeout)<br>
 * 서버로 접속하는 시간 한도 (Connection_Timeout)<br>
 * 최소한으로 작업이 걸리는 데 예상되는 시간 (Min_Process_Time)
 * Logdir	user.dir	Log파일이 생성되는 디렉토리
 * 로그파일에 기록하는지의 여부. y 또는 Y가 입력되면 로그를 기록합니다.
 * LogIF     N		N(기본)
 * LogCharset	EUC-KR	ex) EUC-KR
 */
public class Initializer {
    
    /**
     * The instance fields below use null or -1 to mean "not set", and each getter substitutes the
     * matching default from here. A -1 given in the file or through a setter therefore looks the
     * same as an absent value and yields the default.
     */
    private static final String defaultNCMSIP = "trans.example";
    private static final String defaultBCDSIP = "trans.example";
    private static final String defaultCPID = "test";
    private static final String defaultCPPWD = "test";
    private static final String defaultKey1 = "09876543";
    private static final String defaultKey0 = "09876543";
    private static final int defaultNCMSPort = 31000;
    private static final int defaultBCDSPort = 13003;
    private static final int defaultKeySeq = 0;
    private static final int defaultTimeoutLimit = 50;
    private static final int defaultProcessTimeout = 120;
    private static final int defaultConnectionTimeout = 10;
    private static final int defaultMinProcessTime = 5;

    /**
     * The location is joined to the file name with no separator added, so it must end with one.
     * This default ends with file.separator.
     */
    private static String PROPERTY_FILE_LOCATION = System.getProperty("user.dir") + System.getProperty("file.separator");
    private static String PROPERTY_FILE_NAME = "info.properties";
    /**
     * The log settings are static and shared by every instance, so loading any Initializer
     * overwrites them for all of them.
     */
    private static String logDir =  System.getProperty("user.dir");
    private static String logIf =  "N";
    private static String logCharset = "EUC-KR";
    
    private String key1 = null;
    private String key0 = null;
    private String ncmsip = null;
    private String bcdsip = null;
    private String cpid = null;
    private String cppwd = null;
    private int ncmsport = -1;
    private int bcdsport = -1;
    private int key_seq = -1;
    private int timeout_limit = -1;
    private int process_timeout = -1;
    private int connection_timeout = -1;
    private int min_process_time = -1;
    private boolean firstFlag = true;
    
    public static void main(String[] args) {
        new Initializer();
        new Initializer().loadFromFile();
    }
    
    private void loadFromFile() {
        BufferedReader in = null;
        try {
        String fileLocation = PROPERTY_FILE_LOCATION + PROPERTY_FILE_NAME;
        in = new BufferedReader(new FileReader(fileLocation));
        String temp;
        // Keys match exactly and case-sensitively. Unknown keys are ignored, and a key repeated
        // later in the file wins.
        while( (temp = in.readLine()) != null) {
            // Blank lines are skipped.
            if(!temp.trim().equals("")) {
                String[] tempArray = PacketStringHelper.split(temp, "=");
                String key = tempArray[0];
                if(key.equals("Key0")) {
                    this.key0 = tempArray[1];
                } else if (key.equals("Key1")) {
                    this.key1 = tempArray[1];             
                } else if (key.equals("NCMS_IP")) {
                    this.ncmsip = tempArray[1];
                } else if (key.equals("BCDS_IP")) {
                    this.bcdsip = tempArray[1];
                } else if (key.equals("ID")) {
                    this.cpid = tempArray[1];
                } else if (key.equals("PWD")) {
                    this.cppwd = tempArray[1];
                } else if (key.equals("NCMS_PORT")) {
                    // A non-numeric value here, or any other failure while reading, drops to the
                    // catch below. That catch discards everything read so far and falls back to
                    // defaults for the whole file, not just the bad key.
                    this.ncmsport = Integer.parseInt(tempArray[1]);
                } else if (key.equals("BCDS_PORT")) {
                    this.bcdsport = Integer.parseInt(tempArray[1]);
                } else if (key.equals("Key_Seq")) {
                    this.key_seq = Integer.parseInt(tempArray[1]);
                } else if (key.equals("Time_Out_Limit")) {
                    this.timeout_limit = Integer.parseInt(tempArray[1]);
                } else if (key.equals("Process_Timeout")) {
                    this.process_timeout = Integer.parseInt(tempArray[1]);
                } else if (key.equals("Connection_Timeout")) {
                    this.connection_timeout = Integer.parseInt(tempArray[1]);
                } else if (key.equals("Min_Process_Time")) {
                    this.min_process_time = Integer.parseInt(tempArray[1]);
                } else if (key.equals("Logdir")) {
                    logDir = tempArray[1];
                } else if (key.equals("LogIF")) {
                    logIf = tempArray[1];
                } else if (key.equals("LogCharset")) {
                    logCharset = tempArray[1];
                }
            }
        }
        
        printLoadingSuccessMessage();
        } catch (Exception e) {
            System.err.println("info.properties\uc5d0 \ubb38\uc81c\uac00 \uc788\uc5b4 \ub514\ud3f4\ud2b8 \uac12\uc744 \uc0ac\uc6a9\ud569\ub2c8\ub2e4.");
            String directory = "";
            // With an empty location the file name is opened relative to the working directory,
            // which is user.dir, so that is the directory reported.
            if (PROPERTY_FILE_LOCATION.equals("")) {
                directory = System.getProperty("user.dir");
            } else {
                directory = PROPERTY_FILE_LOCATION;
            }
            System.err.println("\uc124\uc815 \ud30c\uc77c\uc740 '" + directory + " \ub514\ub809\ud1a0\ub9ac\uc5d0 \uc788\uc5b4\uc57c \ud569\ub2c8\ub2e4.");
            setAsDefaultValues();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
    
    private void printLoadingSuccessMessage () {
        firstFlag = false;
    }
    
    /**
     * Puts the fields below back to their unset markers so the getters return defaults. Also
     * restores the static log settings to their startup values.
     */
    private void setAsDefaultValues () {
        this.key1 = null;
        this.key0 = null;
        this.ncmsip = null;
        this.bcdsip = null;
        this.cppwd = null;
        this.ncmsport = -1;
        this.bcdsport = -1;
        this.key_seq = -1;
        this.timeout_limit = -1;
        this.process_timeout = -1;
        this.connection_timeout = -1;
        this.min_process_time = -1;
        
        logDir = System.getProperty("user.dir");
        logIf = "N";
        logCharset = "EUC-KR";
    }
    
    /**
     * 설정을 다시 로딩하는 메쏘드.
     */
    public void load () {
        // Rereads the file on each call. Values set through setters are replaced by file values
        // for keys that are present, or cleared when the file cannot be read.
        this.loadFromFile();
    }  

    /**
     * BCDS IP를 돌려준다.
     * @return BCDS IP
     */
    public String getBCDSIP() {
        return bcdsip == null ? defaultBCDSIP : bcdsip;
    }
    
    /**
     * BCDS 포트를 돌려준다.
     * @return BCDS 포트
     */
    public int getBCDSPort() {
        return bcdsport == -1 ? defaultBCDSPort : bcdsport;
    }
    
    /**
     * 접속 제한 시간을 돌려준다.
     * @return 접속 제한 시간
     */
    public int getConnectionTimeout() {
        return connection_timeout == -1 ? defaultConnectionTimeout : connection_timeout;
    }
    
    /**
     * CP ID를 돌려준다.
     * @return CP ID
     */
    public String getCPID() {
        return cpid == null ? defaultCPID : cpid;
    }

    /**
     * CP PWD를 돌려준다.
     * @return CP PWD
     */
    public String getCPPWD() {
        return cppwd == null ? defaultCPPWD : cppwd;
    }    
    
    /**
     * 사용할 키의 순서를 돌려준다.
     * @return 사용할 키의 순서
     */
    public int getKey_seq() {
        // The -1 marker maps to key sequence 0, here and in getKey.
        return key_seq == -1 ? defaultKeySeq : key_seq;
    }

    /**
     * Key 1 값을 돌려준다.
     * @return 키 1
     */
    public String getKey1() {
        return key1 == null ? defaultKey1 : key1;
    }
    
    /**
     * Key 0 값을 돌려준다.
     * @return 키 0
     */
    public String getKey0() {
        return key0 == null ? defaultKey0 : key0;
    }
        
    /**
     * 최소한으로 소요되는 처리 시간(초)을 돌려준다.
     * @return 최소한으로 걸리는 작업 시간 
     */
    public int getMinProcessTime() {
        return min_process_time == -1 ? defaultMinProcessTime : min_process_time;
    }

    /**
     * NCMS IP를 돌려준다.
     * @return NCMS IP
     */
    public String getNCMSIP() {
        return ncmsip == null ? defaultNCMSIP : ncmsip;
    }

    /**
     * NCMS 포트를 돌려준다.
     * @return NCMS 포트 
     */
    public int getNCMSPort() {
        return ncmsport == -1 ? defaultNCMSPort : ncmsport;
    }

    /**
     * 응답 받은 후 시간 제한을 돌려준다.
     * @return 응답 받을 후의 시간 제한
     */
    public int getProcessTimeout() {
        return process_timeout == -1 ? defaultProcessTimeout : process_timeout;
    }
    
    
    /**
     * 총 요청 수행 시간 제한을 돌려준다.
     * @return 총 요청 수행 시간 제한
     */
    public int getTimeoutLimit() {
        return timeout_limit == -1 ? defaultTimeoutLimit : timeout_limit;
    }
    
    /**
     * BCDS IP를 설정한다.
     * @param value BCDS IP
     */
    public void setBcdsip(String value) {
        this.bcdsip = value;
    }

    /**
     * BCDS 포트를 설정한다.
     * @param port BCDS 포트
     */
    public void setBcdsport(int port) {
        this.bcdsport = port;
    }
    
    /**
     * 접속 제한 시간 설정
     * @param timeout 접속 제한 시간
     */
    public void setConnection_timeout(int timeout) {
        this.connection_timeout = timeout;
    }

    /**
     * CP ID 설정
     * @param value CP ID
     */
    public void setCpid(String value) {
        this.cpid = value;
    }

    /**
     * CP PWD 설정
     * @param value CP PWD
     */
    public void setCppwd(String value) {
        this.cppwd = value;
    }

    /**
     * 사용할 키 시퀀스 설정
     * @param seq 키 시퀀스
     */
    public void setKeySeq(int seq) {
        this.key_seq = seq;
    }

    /**
     * 키 값 1 설정
     * @param value 키 값 1
     */
    public void setKey1(String value) {
        this.key1 = value;
    }

    /**
     * 키 값 0 설정
     * @param value 키 값 0
     */
    public void setKey0(String value) {
        this.key0 = value;
    }

    /**
     * 작업 최소 시간 설정
     * @param time 작업 최소 시간
     */
    public void setMin_process_time(int time) {
        this.min_process_time = time;
    }

    /**
     * NCMS IP 설정
     * @param value NCMS IP
     */
    public void setNcmsip(String value) {
        this.ncmsip = value;
    }

    /**
     * NCMS 포트 설정
     * @param port NCMS 포트
     */
    public void setNcmsport(int port) {
        this.ncmsport = port;
    }

    /**
     * 응답 처리 시간 제한 설정
     * @param timeout 응답 처리 시간 제한
     */
    public void setProcess_timeout(int timeout) {
        this.process_timeout = timeout;
    }

    /**
     * 수행 시간 제한 설정 
     * @param limit 수행 시간 제한
     */
    public void setTimeout_limit(int limit) {
        this.timeout_limit = limit;
    }
    
    /**
     * 사용할 키를 호스트 인포로 만들 바이트의 한 줄을 돌려주는 메쏘드.
     * @return 사용할 키를 호스트인포로 만들 바이트의 한 줄
     * @throws TeleditClientException Key_Seq가 0이나 1이 아닐 때
     */
    public byte[] getKey() throws TeleditClientException {
        byte[] key;
        
        // Reads the sequence through getKey_seq, so a file without Key_Seq uses key 0.
        switch(this.getKey_seq()) {
        case 0:
            // Key bytes come from the platform default charset.
            key = (this.key0 == null) ? defaultKey0.getBytes() : this.key0.getBytes();
            break;
        case 1:
            key = (this.key1 == null) ? defaultKey1.getBytes() : this.key1.getBytes();
            break;
        default:
            throw new TeleditClientException(-1, "Key_Seq must be 0 or 1[" + this.key_seq + "]");
        }
        
        return key;
    }
    
    /**
     * 클라이언트 설정 파일의 이름을 설정하는 메쏘드.
     * @param fileName 설정 파일 이름
     */
    public static void setPropertyFileName(String fileName) {
        // Static, so it affects every instance and takes effect on the next load.
        PROPERTY_FILE_NAME = fileName;
    }

    /**
     * 클라이언트 설정 파일 위치를 설정하는 메쏘드.
     * @param location 설정 파일 위치
     */
    public static void setPropertyFileLocation(String location) {
        // Must end with a file separator, or be empty to use the working directory.
        PROPERTY_FILE_LOCATION = location;
    }
    
    /**
     * 클라이언트 설정 파일의 이름을 돌려주는 메쏘드.
     * @return 클라이언트 설정 파일의 이름
     */
    public static String getPropertyFileName() {
        return PROPERTY_FILE_NAME;
    }
    
    /**
     * 클라이언트 설정 파일 위치를 돌려주는 메쏘드.
     * @return 클라이언트 설정 파일 위치 
     */
    public static String getPropertyFileLocation() {
        return PROPERTY_FILE_LOCATION;
    }
    
    public static String getLogdir() {
        return logDir;
    }
    
    public static String getLogIF() {
        return logIf;
    }
    
    public static String getLogCharset() {
        return logCharset;
    }
    
    /**
     * The next load of any instance overwrites this when the file has Logdir, and a failed load
     * resets it.
     */
    public static void setLogdir(String dir) {
        logDir = dir;
    }
    
    public static void setLogIF(String flag) {
        logIf = flag;
    }
    
    public static void setLogCharset(String charset) {
        logCharset = charset;
    }
}
