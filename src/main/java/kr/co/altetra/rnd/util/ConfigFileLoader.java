/*
 * Looks up values in the "info" resource bundle, which is loaded once when the class is first
 * used. Before returning the bundle value, getString runs the external commands pwd and dir and
 * prints each line of their output to standard output; getInt parses that value as an integer.
 */
package kr.co.altetra.rnd.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ConfigFileLoader {
    private static final String BUNDLE_NAME = "info";
    private static final ResourceBundle RESOURCE_BUNDLE;
    static {
        // ResourceBundle.getBundle throws MissingResourceException when no "info" bundle is on the
        // classpath, so the class then fails to initialize.
        RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    }


    private ConfigFileLoader() {
        
    }
        
    public static int getInt (String key) {
        // getString runs twice here, so each call starts both commands two times; a value that is
        // not a decimal integer throws NumberFormatException.
        return getString(key) == null ? -1 : Integer.parseInt(getString(key));
    }
        
    public static String getString(String key) throws MissingResourceException {
        
        try {
            
            // Failures from either command are only printed, so the bundle lookup at the end still
            // runs.
            Process p = Runtime.getRuntime().exec("pwd");
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            while ((line = stdInput.readLine()) != null) {
                
                System.out.println(line);
                
                }
            stdInput.close();
            } 
        catch (Exception exp) {

                        System.out.println(" ***This error is getting fired from the Server*** " + exp);
                }
        
        try {
        
            System.out.println("Test");
            Process p = Runtime.getRuntime().exec("dir");
            BufferedReader stdInput = new BufferedReader(new 
                 InputStreamReader(p.getInputStream()));
           
            String line = null;
            while ((line = stdInput.readLine()) != null) {
                
                System.out.println(line);
                
                }
            stdInput.close();
        } 
        catch (Exception exp) {
            
                
            System.out.println(" ***This error is getting fired from the Server*** " + exp);
        }
         
         // A key absent from the bundle throws MissingResourceException.
         return RESOURCE_BUNDLE.getString(key);
        }
}
