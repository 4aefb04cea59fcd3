/*
 * Runs a fixed command chosen from SHELL_CMD, here the "which su" lookup, and returns each line of
 * its standard output, or null when the process cannot be started.
 */
package com.lantalia.mediaplayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ExecShell {

    private static String LOG_TAG = ExecShell.class.getSimpleName();
    /**
     * Each constant holds an argument array given straight to Runtime.exec, so no shell parses or
     * splits it.
     */
    public enum SHELL_CMD {
        check_su_binary(new String[] {
                "/system/xbin/which",
                "su"
        });

        String[] command;

        SHELL_CMD(String[] command){
            this.command = command;
        }
    }

    public ArrayList<String> executeCommand(SHELL_CMD shellCmd){
        String line = null;
        ArrayList<String> fullResponse = new ArrayList<String>();
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(shellCmd.command);
        } catch (Exception e) {
            return null;
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));

        try {
            while ((line = in.readLine()) != null) {
                MediaLog.d(LOG_TAG, "--> Line received: " + line);
                fullResponse.add(line);
            }
        } catch (Exception e) {
            // A read failure ends the loop, and the lines read so far are still returned.
            e.printStackTrace();
        }

        MediaLog.d(LOG_TAG, "--> Full response was: " + fullResponse);

        return fullResponse;
    }

}
