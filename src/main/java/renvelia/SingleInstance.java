/*
 * Makes one running copy of the application handle start-up requests, using a TCP socket on a
 * configured port as the meeting point. processArgs keeps a file named by the last argument, then,
 * if the feature is enabled, tries to connect. Success means another copy is listening, so the
 * file path or a plain command is sent there and false tells the caller to stop. Failure starts a
 * CommandServerThread on that port. Each message opens its own socket, writes one line to it and
 * closes it.
 */
package renvelia;

import java.io.File;
import java.io.PrintWriter;
import java.net.Socket;

import renvelia.command.DocumentCommand;
import renvelia.command.OpenFileAction;
import renvelia.command.OpenFileCommand;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.io.FileUtils;
import qarbon.common.prefs.Preferences;
import qarbon.common.event.EventBus;

/**
 * Implements a single instance using a shared socket; if the socket is in use
 * then another instance is running, so send it a message and then exit this
 * instance. Otherwise, start a listener on the socket.
 */
public class SingleInstance
{
   /**
    * This should always be non-null.
    */
   private static Logger logger = LogManager.getLogger(decodeString(""));

   private static SingleInstance instance;
   private static final String HOST = "";
   private static final String SHOW_COMMAND = "";
   private static final String OPEN_COMMAND = "";
   private static final String PORT_KEY = "";
   private static final String ENABLED_KEY = "";
   private static final String FOCUS_COMMAND = "";

   /**
    * Set only by processArgs when no other copy answers; non-null marks this process as the
    * listener and gates notifyShutdown.
    */
   private CommandServerThread server;
   /**
    * Accepted file from the last argument; reset at the start of each processArgs call.
    */
   private File pendingFile;

   public static SingleInstance getInstance()
   {
      if (instance == null) {
         instance = new SingleInstance();
      }
      return instance;
   }

   private SingleInstance()
   {
   }


   /**
    * Returns true when this process should continue starting up, and false when the request was
    * passed to another running copy.
    */
   public boolean processArgs(String[] args)
   {
      pendingFile = null;
      if (args.length > 0) {
         String path = args[args.length - 1];
         File f = new File(path);
         if (f.exists() && f.isFile()) {
            String ext = FileUtils.getExtension(f);
            if ((ext != null) &&
               ((ext.compareToIgnoreCase(decodeString("")) == 0) || 
               (ext.compareToIgnoreCase(decodeString("")) == 0))) {
               pendingFile = f;
            }
         }
      }
      if (isEnabled()) {
         boolean running = notifyRunning();
         if (!running) {
            // if not running, act as the server
            if (server == null) {
               // The null check keeps repeated calls from starting a second listener on the same
               // port.
               server = new CommandServerThread(getPort());
               server.start();
            }
         }
         if (running) {
            if (pendingFile != null) {
               // send command with filename
               sendMessageWithArg(decodeString(""), 
                  pendingFile.getAbsolutePath());
               // outside test mode, stop here
               if (!QMainApp.testMode) {
                  return false;
               }
            }
            // In test mode a pending file reaches here too, so the running copy receives both the
            // open message and this one.
            sendMessage(decodeString(""));
            return false;
         }
      }
      return true;
   }

   public File getPendingFile()
   {
      return pendingFile;
   }
   
   public void openPending()
   {
      openFile(pendingFile);
   }
   
   /**
    * Dispatches on extension: the first accepted extension goes to OpenFileCommand, the second to
    * OpenFileAction after an access check. Null files and files without an extension are ignored.
    */
   static void openFile(File file)
   {
      if (file != null) {
         String ext = FileUtils.getExtension(file);
         if (ext != null) {
            if (ext.compareToIgnoreCase(decodeString("")) == 0) {
               OpenFileCommand.instance.loadFile(file);
               // for testing, continue processing
               if (!QMainApp.testMode) {
                  return;
               }
            }
            if (ext.compareToIgnoreCase(decodeString("")) == 0) {
               if (OpenFileAction.checkAccess((DocumentCommand) null)) {
                  OpenFileAction.INSTANCE.openFile(file.getAbsolutePath(), true);
               }
            }            
         }
      }      
   }
   
   /**
    * True only when a connection and write to the port succeed, which is taken to mean another
    * copy is listening.
    */
   public boolean notifyRunning()
   {
      return sendMessage(decodeString(""));
   }

   public boolean sendMessage(String command)
   {
      return sendMessageWithArg(command, null);
   }

   public boolean sendMessageWithArg(String command, String path)
   {
      Socket socket = null;

      if (command != null) {
         String text = command;
         if (path != null) {
            text += (" " + path);
         }
         try {
            socket = new Socket(decodeString(""), getPort());
            PrintWriter writer = 
               new PrintWriter(socket.getOutputStream(), true);
            writer.println(text);
            return true;
         } 
         catch (Exception ignored) {
            return false;
         } 
         finally {
            try {
               if (socket != null) {
                  socket.close();
               }
            } 
            catch (Exception ig) {
            }
         }
      }
      return true;
   }
   
   public void notifyShutdown()
   {
      if (server != null) {
         sendMessage(decodeString(""));            
      }
   }
   
   /**
    * Port comes from EventBus, with 1212 as the default.
    */
   public int getPort()
   {
      return EventBus.getInstance().getInt(decodeString(""), 1212);
   }
      
   public boolean isEnabled()
   {
      // Both the preference (default false) and the EventBus setting (default true) must be true.
      if (Preferences.getInstance().getBoolean(decodeString(""), false)) {
         return EventBus.getInstance().getBoolean(decodeString(""), true);
      }
      return false;
   }

   /**
    * Return the logger.
    * 
    * @return the logger.
    */
   static Logger getLogger()
   {
      return logger;
   }
   
   /**
    * XORs each character with one of five keys chosen by index modulo 5, so index 7 uses the third
    * key, and applying it twice restores the input.
    */
   private static String decodeString(String value)
   {
      char[] chars = value.toCharArray();
      final int len = chars.length;
      for (int i = 0; i < len; i++) {
         switch (i % 5) {
            case 0: {
               chars[i] ^= 'm';
               break;
            }
            case 1: {
               chars[i] ^= '>';
               break;
            }
            case 2: {
               chars[i] ^= '^';
               break;
            }
            case 3: {
               chars[i] ^= '\'';
               break;
            }
            default: {
               chars[i] ^= ' ';
               break;
            }
         }
      }
      return new String(chars);
   }
}
