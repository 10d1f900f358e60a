/*
 * Appends lines to a daily log file when logging is switched on. Each Write call reloads the
 * configuration through the shared Initializer and reads the static log directory, flag and
 * charset it holds. It then creates a log subdirectory if needed and appends the line, in that
 * charset, to a file named after the current date. If the configuration file cannot be read,
 * Initializer falls back to its defaults, where the flag is N, so nothing is written.
 */
package kr.co.altetra.rnd.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogfileHelper {

    //로그 경로, 로그 기록 여부, 로그 문자셋 설정
    private Initializer initVars = new Initializer();

    //로그 디렉토리와 날짜별 파일명을 만들어 한 줄을 기록한다.
    private void WritefileUTF(String in){
        String defaultDir ;
        String jikoChar ;

        // Reloading on every call means edits to the configuration file take effect on the next
        // write, and it may overwrite values set earlier through getInitializer.
        initVars.load();
        defaultDir = Initializer.getLogdir();
        jikoChar = Initializer.getLogCharset();
        // 로그 IF가 Y or y인 경우에만 로그를 찍는다.
        if (Initializer.getLogIF().equals("Y") || Initializer.getLogIF().equals("y")) {
           try {
              File dir1 = new File(defaultDir + "/log");
              // mkdir creates only the last directory, so the configured log directory itself must
              // already exist.
              if(!dir1.exists()) {
                 File dir = new File(defaultDir + "/log");
                 // 디렉토리 생성
                 dir.mkdir();

              }
              defaultDir += "/log/";
           } catch (Exception e) {
              System.err.println("log \ud3f4\ub354\uc0dd\uc131\uc5d0 \uc2e4\ud328\ud558\uc600\uc2b5\ub2c8\ub2e4.");
              defaultDir += "";
              e.getMessage();
           }

           Calendar cal = Calendar.getInstance(); // 현재 날짜
           SimpleDateFormat dtf = new SimpleDateFormat("yyMMdd");
           // The yyMMdd pattern gives six digits, so a new file starts each day and all lines
           // written on the same day share one file.
           String dt = dtf.format(cal.getTime());

           BufferedWriter out = null ;
           try {
              // The true flag opens the file in append mode, keeping earlier lines; the charset
              // comes from the LogCharset setting.
              out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                    defaultDir + "/info." + dt +".log", true),
                    jikoChar));
              out.write(in + "\n");
              out.close() ;
           } catch (IllegalCharsetNameException e) {
              System.err.println("\uc798\ubabb\ub41c \uce90\ub9ad\ud130\uc14b \uc774\ub984: " + jikoChar);
              e.printStackTrace();
           } catch ( UnsupportedCharsetException e) {
              System.err.println("\uc9c0\uc6d0\ud558\uc9c0 \uc54a\ub294 \uce90\ub9ad\ud130\uc14b: " + jikoChar);
              e.printStackTrace();
           }catch ( IOException e) {
              System.err.println("\uc785\ucd9c\ub825 \uc608\uc678: " + e.getMessage() );
              e.printStackTrace();
           }catch ( Exception e) {
              System.err.println("\ud30c\uc77c \uc4f0\uae30 \uc624\ub958\uc785\ub2c8\ub2e4. \ub514\ub809\ud1a0\ub9ac\ub97c \ud655\uc778\ud574 \uc8fc\uc138\uc694.");
              e.printStackTrace();
           } finally{
                if (out != null) { //체크
                    try {
                        // Closing a second time after the close in the try has no effect on an
                        // already closed writer, and it covers the case where write threw before
                        // that close.
                        out.close(); //버퍼 닫기
                    } catch (IOException e) {
                        System.err.println("\ud30c\uc77c \uc4f0\uae30 \uc624\ub958\uc785\ub2c8\ub2e4. \ub514\ub809\ud1a0\ub9ac\ub97c \ud655\uc778\ud574 \uc8fc\uc138\uc694.");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void Write(String input) {
        WritefileUTF(input);
    }

    /**
     * Returns the same instance that each write reloads, so callers can read or change its
     * settings.
     */
    public Initializer getInitializer() {
        return initVars;
    }

    public static void main(String[] args) throws IOException, FileNotFoundException {
        new LogfileHelper().Write("aaaa\uc5b4");
        System.out.print("aaaa");
    }

}
