/*
 * Runs a command in sh, or in su when root is asked for, and returns everything it printed.
 */
package com.ralrirex.mobile.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

public class ShellUtil {

    public static CommandResult execCommand(String command, boolean isRoot) {
        Process process = null;
        try {
            // Error output is merged into standard output, so one reader drains both streams.
            process = new ProcessBuilder(isRoot ? "su" : "sh").redirectErrorStream(true).start();
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            // Writing exit after the command makes the shell end after running it, so readLine
            // reaches the end of the stream.
            os.writeBytes("\nexit\n");
            os.flush();
            StringBuilder output = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
            process.waitFor();
            return new CommandResult(output.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static class CommandResult {
        public String output;

        public CommandResult(String output) {
            this.output = output;
        }
    }
}
