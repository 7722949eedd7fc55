/*
 * Loads a single shared dictionary on a background thread and tells Observers when it is ready.
 * The constructor creates the factory once, and launchLoading starts the loader thread at most
 * once. That thread fetches the dictionary, then opens a local discipline file and local
 * environment files if the utility flags allow them, and finally calls notifyObservers from that
 * thread. The isDictionnaryLoaded, isCurrentlyLoading and getDictionary methods read the volatile
 * fields, so callers can poll from other threads while loading runs.
 */
package com.lanvebex.DMCJUI.utils;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTree;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeAdminEnv;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionary;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.JOptionPane;

/**
 * Class which load the dictionary since a backgroud thread.
 */
public final class DmcUIDictionaryLoader extends Observable {
   
    private static final Logger LOGGER = Logger.getLogger(DmcUIDictionaryLoader.class);
    
    /**
     * Built eagerly when the class is initialised, so the factory is created before any caller can
     * reach the instance.
     */
    private static final DmcUIDictionaryLoader _instance = new DmcUIDictionaryLoader(); //Singleton.
    /**
     * Stays null if factory creation failed; the loader thread checks it and then loads nothing.
     */
    private VPLMRADEDictionaryFactory _factory = null;
    
    /**
     * Set to true only inside the synchronized block of launchLoading, after the threads have
     * started, so later calls start no second load.
     */
    private volatile boolean _loadingStarted = false;
    /**
     * Written once by the loader thread; volatile so polling threads see the assigned dictionary
     * without locking.
     */
    private volatile IVPLMRADEDictionary _dictionary = null; 
    
    
    /**
     * Gets the dictionary loader singleton instance.
     */
    public static DmcUIDictionaryLoader getInstance(){
        return _instance;
    }
    
    /**
     * Get the factory instance.
     */
    public VPLMRADEDictionaryFactory getFactory(){
        return _factory;
    }
    
    /**
     * Simple constuctor.
     */
    private DmcUIDictionaryLoader(){
        super();
        try{
            // A failure here is logged and swallowed rather than thrown, so the singleton still
            // builds, with a null factory.
            _factory = VPLMRADEDictionaryFactory.createInstance();
        }
        catch (VPLMRADEDictionaryException e) {
            LOGGER.error(e.getMessage());
        }
    }
    
    /**
     * Launch the dictionary thread.
     */
    public void launchLoading(){
        // The lock plus the flag make concurrent callers serialise: a second caller waits here,
        // then sees the flag as true and returns.
        synchronized(this){
            if(!_loadingStarted){
                //The main thread for the dictionary.
                Thread dictionnaryThread = new Thread(new Runnable(){ @Override public void run(){
                    // With a null factory the thread only logs, and observers are never notified.
                    if(_factory != null){
                        LOGGER.debug("The dictionary loading is started.");
                        // Assigning the field here makes isDictionnaryLoaded true and
                        // isCurrentlyLoading false before any local files are opened.
                        _dictionary = _factory.getDictionary();
                        LOGGER.debug("The dictionary is completly loaded.");
                        
                        // Load the local Discipline and local Environments Files
                        String envMessage = "";
                        // Shared between the discipline step and the environment step, so the
                        // admin element found for disciplines is reused below.
                        DmcFileTreeAdminEnv env = null;
                        try{
                            // Load the local Discipline File
                            if (DmcUIUtilities.isDisciplineAllowed()) {  
                                // Open local discipline file.
                                DmcFileTree fileTree = DmcUIParameters.getInstance().getFileTree();
                                if(fileTree != null){
                                    // Get the admin element
                                    env= fileTree.getAdminEnvFileTree();
                                    if(env != null){
                                        try{
                                            File file = new File(env.getDiscFilePath());
                                            if (file.exists()) {  
                                                // Display a warning and open Discipline file
                                                if (!DmcUIUtilities.isInBatchMode()) {
                                                    JOptionPane.showMessageDialog( null, "Local Discipline file found.\nThis file needs to be published",
                                                            "Discipline File found", JOptionPane.WARNING_MESSAGE);
                                                }
                                                // Goes through getDictionary, which throws
                                                // IllegalArgumentException if the factory returned
                                                // no dictionary; the catches below do not handle
                                                // that exception.
                                                DmcUIDictionaryLoader.getInstance().getDictionary().openCustoResources(file.getName(),file.getParent());
                                            }
                                         }
                                        // if fail to open discipline file, display an Error message
                                        catch (NullPointerException e) {
                                            // NullPointerException is caught here, for example
                                            // from a null discipline path or a null parent folder,
                                            // and it is shown and logged like a dictionary error.
                                            if (!DmcUIUtilities.isInBatchMode()) {
                                                JOptionPane.showMessageDialog( null, DmcUIUtilities.getNLS( "DmcUIDictionaryLoader.loadDiscFailed") + "\n" + e.getMessage(), DmcUIUtilities.getNLS( "DmcUIDictionaryLoader.loadDiscFailedTitle"), JOptionPane.ERROR_MESSAGE);
                                            }
                                            LOGGER.error(e.getMessage());
                                        }
                                        catch (VPLMRADEDictionaryException e) {
                                            if (!DmcUIUtilities.isInBatchMode()) {
                                                JOptionPane.showMessageDialog( null, DmcUIUtilities.getNLS( "DmcUIDictionaryLoader.loadDiscFailed") + "\n" + e.getMessage(), DmcUIUtilities.getNLS( "DmcUIDictionaryLoader.loadDiscFailedTitle"), JOptionPane.ERROR_MESSAGE);
                                            }
                                            LOGGER.error(e.getMessage());
                                        }
                                    }
                                }
                            }
                            
                            // The environment step runs on its own check, so it can run even when
                            // disciplines are disallowed, and it then fetches the admin element
                            // itself.
                            if(DmcUIUtilities.isDriveByEnv()){
                                // Open local environment file.                    
                                if (env == null) { // Discipline allowed does not return an admin element
                                    // we need to get the admin element
                                    DmcFileTree fileTree = DmcUIParameters.getInstance().getFileTree();
                                    if (fileTree != null) {
                                        env= fileTree.getAdminEnvFileTree();
                                    }
                                }
                                if (env != null) {
                                    List<String> listOfEnvFile = env.getListOfEnvFile();                        
                                    // An empty list skips everything below, so envMessage stays
                                    // empty and no summary dialog appears.
                                    if (listOfEnvFile.size() > 0) {
                                        // Open custos
                                        List<String> list = new ArrayList<String>();
                                        // Builds the metadata paths of every local customization
                                        // once, and each environment file below receives the same
                                        // list.
                                        for (String custo : DmcUIParameters.getInstance().getFileTree().getListOfCusto()) {
                                            LOGGER.debug("Found local customization: " + custo);
                                            list.add(DmcUIParameters.getInstance().getFileTree().getCustoFileTree(custo).getMetadataFilePath());
                                        }
                                                                    
                                        // Open the environment file.                                
                                        try {     
                                            // The header is set before any file opens. If the
                                            // first environment fails, envMessage still holds just
                                            // the header, so the summary dialog still appears.
                                            envMessage = DmcUIUtilities.getNLS("DmcTools.localEnvMess");
                                            // Read the environment file                   
                                            for (String envFile : listOfEnvFile) {  
                                                LOGGER.debug("Load local environment: " + envFile);
                                                // The try wraps the whole loop, so the first failing
                                                // file stops it. With files [a, b, c] and b failing,
                                                // only a is listed in the message, and c is never
                                                // opened.
                                                _dictionary.openEnvironment(env.getEnvironmentsFolderPath() + File.separator + envFile, list);
                                                envMessage = envMessage + "\n     " + envFile;                                       
                                            }
                                        }
                                        // if fail to open environment file, display an Error message
                                        catch (VPLMRADEDictionaryException e) {
                                            if (!DmcUIUtilities.isInBatchMode()) {
                                                JOptionPane.showMessageDialog( null, DmcUIUtilities.getNLS( "DmcUIDictionaryLoader.loadEnvFailed") + "\n" + e.getMessage(), DmcUIUtilities.getNLS( "DmcUIDictionaryLoader.loadEnvFailedTitle"), JOptionPane.ERROR_MESSAGE);
                                            }
                                            LOGGER.error(e.getMessage());
                                        }
                                    }
                                }  
                            }                          
                        }
                        catch(IllegalStateException e)
                        {                                               
                            // An IllegalStateException from any step above is only logged at debug
                            // level, and execution falls through to the notification.
                            LOGGER.debug(e.getMessage());
                        }
                        // envMessage is non-empty only once the environment header was assigned.
                        if(!envMessage.equals(""))
                        {
                            // Display a list of loaded environment (could be displayed after dictionary loading
                            if(!DmcUIUtilities.isInBatchMode()) {
                                JOptionPane.showMessageDialog( null, envMessage, DmcUIUtilities.getNLS("DmcTools.localEnvTitle"), JOptionPane.WARNING_MESSAGE);
                            }
                        }
                        // setChanged is required before notifyObservers, or Observable does not
                        // call its observers. Observers run on this loader thread, not the Swing
                        // event thread.
                        setChanged();
                        notifyObservers();
                    }
                    else{
                        LOGGER.debug("ERROR: VPLMRADEDictionaryFactory is null. Can not load dictionary.");
                    }
                } });
                
                // The thread is started before the admin check and before the flag is set, so
                // loading may already be under way when launchLoading returns.
                dictionnaryThread.start();
                
                // Load the Admin Environment
                if(!DmcUIUtilities.isDriveByEnv()){
                    Thread adminEnvThread = new Thread(new Runnable(){ @Override public void run(){
                        try {
                            DmcFileTree fileTree = DmcUIParameters.getInstance().getFileTree();
                            if (fileTree != null) {
                                DmcFileTreeAdminEnv adminEnvFileTree = fileTree.getAdminEnvFileTree();
                                // The dialog needs a non-null admin element, an existing local
                                // admin file and interactive mode, all three.
                                if (adminEnvFileTree != null && adminEnvFileTree.doesLocalAdminFileExist() && !DmcUIUtilities.isInBatchMode()) {
                                    //Display a warning
                                    JOptionPane.showMessageDialog(null, DmcUIUtilities.getNLS("DmcTools.localAdm"),
                                            DmcUIUtilities.getNLS("DmcTools.localAdmTitle"), JOptionPane.WARNING_MESSAGE);
                                }
                            }
                        }
                        catch(IllegalStateException e)
                        {                                               
                            LOGGER.debug(e.getMessage());
                        }                  
                        
                    } });
                    adminEnvThread.start();
                }
                // Set last, still under the lock, so any waiting caller sees it as true once it
                // gets the monitor.
                _loadingStarted = true;
            }
        }
    }
    
    /**
     * Are the dictionary completly loaded ? (isCurrentlyLoading is true -> return false)
     */
    public boolean isDictionnaryLoaded(){
        // Becomes true as soon as the dictionary is assigned, which can be before the discipline
        // and environment files are opened and before observers are notified.
        return (_dictionary != null);
    }
    
    /**
     * Is the dictionary currently loading ?
     */
    public boolean isCurrentlyLoading(){
        // Before launchLoading, both fields are at their defaults, so this returns false. Between
        // the launch and the assignment it returns true. If the factory is null, the dictionary is
        // never set, so this keeps returning true after the launch.
        if(_dictionary == null){
            return _loadingStarted;
        }
        return false;
    }
    
    /**
     * Get the Dictionary.
     * @return dictionary
     * @throws IllegalArgumentException if the dictionary is not loaded.
     */
    public IVPLMRADEDictionary getDictionary() throws NullPointerException{
        if(_dictionary == null){
            // Callers should check isDictionnaryLoaded first, or wait for the observer
            // notification; this throws IllegalArgumentException even though the signature
            // declares NullPointerException.
            throw new IllegalArgumentException("The dictionary is not loaded.");
        }
        return _dictionary;
    }
}
