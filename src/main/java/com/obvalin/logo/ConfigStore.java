/*
 * Reads and writes a Properties object as XML in a file named by the constructor, kept in a
 * logosim.example folder under the user's home directory. Both load and save repeat the same
 * checks: the home folder must exist, the subfolder is created when absent, and a non-directory or
 * non-file in the way makes the call give up after printing a message. Failures are printed rather
 * than thrown, so load signals every problem by returning null.
 */
package com.obvalin.logo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Archivo de configuración XML en el directorio del usuario.
 */
final class ConfigStore {
    private String fileName;
    
    public ConfigStore(String fileName) {
        this.fileName = fileName;
    }
    
    public final Properties load() {
        File home = new File(System.getProperty("user.home"));
		if (!home.exists() || !home.isDirectory()) {
			System.out.println("loadConfiguration: Could not find user.home folder: " + home.getAbsolutePath());
			return null;
		} else {
			File sub = new File(home, "logosim.example");
			if (!sub.exists())
				sub.mkdir();
			else if (!sub.isDirectory()) {
				System.out.println("loadConfiguration: Invalid home dir: " + sub.getAbsolutePath());
				return null;
			}
			
			File configFile = new File(sub, fileName);
			// An absent file is the ordinary first-run case, so it returns null without printing
			// anything.
			if (!configFile.exists())
				return null;
			else if(!configFile.isFile()) {
				System.out.println("loadConfiguration: Error: invalid config file: " + configFile.getAbsolutePath());
				return null;
			}
			
			Properties props = new Properties();
			try(InputStream input = new FileInputStream(configFile)) {
				
				// A malformed or non-XML file throws here and falls through to the final null.
				props.loadFromXML(input);
				return props;
			} catch(IOException ex) {
				System.out.println(ex.getClass().getName() + " generated: " + ex.getMessage());
				ex.printStackTrace();
			}
		}
            
        return null;
    }
    
    public final void save(Properties props, String comment) {
        File home = new File(System.getProperty("user.home"));
		if (!home.exists() || !home.isDirectory()) {
			System.out.println("saveConfiguration: Could not find user.home folder: " + home.getAbsolutePath());
			return;
		} else {
			File sub = new File(home, "logosim.example");
			if (!sub.exists())
				sub.mkdir();
			else if (!sub.isDirectory()) {
				System.out.println("saveConfiguration: Invalid home dir: " + sub.getAbsolutePath());
				return;
			}
			
			File configFile = new File(sub, fileName);
			if (configFile.exists() && !configFile.isFile()) {
				System.out.println("saveConfiguration: Error: invalid config file: " + configFile.getAbsolutePath());
				return;
			}
			
			// FileOutputStream creates the file or truncates it, so the new properties replace all
			// earlier contents.
			try(OutputStream output = new FileOutputStream(configFile)) {
				props.storeToXML(output, comment);
			} catch(IOException ex) {
				System.out.println(ex.getClass().getName() + " generated: " + ex.getMessage());
			}
		}
    }
}
