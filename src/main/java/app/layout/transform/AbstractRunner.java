package app.layout.transform;

import java.util.MissingResourceException;

import javax.swing.SwingUtilities;

import app.graph.CanvasContext;
import app.editor.LayoutGraph;
import app.graph.SceneContext;
import app.swing.editor.Options;
import app.options.ResourceLoader;
import app.util.EventBus;

/**
 * Base for stages that run on a layout graph, either inline or on their own thread, and report
 * progress to listeners.
 */
public abstract class AbstractRunner{
    
    private boolean enabled;
    private short state;
    protected final ListenerSupport listeners;
    private EventBus eventBus;
    private String name;
    private String description;
    private String category;
    private Options settings;
    private LayoutGraph stageContext;
    
    public static final short PRIORITY_LOW = 0;
    public static final short PRIORITY_NORMAL = 1;
    public static final short PRIORITY_HIGH = 2;

    /**
     * A global switch shared by all stages; it changes control flow in the layout task and in the
     * port constraint stage.
     */
    public static boolean debugMode = false;
    
    public AbstractRunner(String name) {
        this(name, "", "");
    }
    
    public AbstractRunner(String name, String description, String category)
    {
        // Create this stage's event bus
        this.eventBus = new EventBus();
        this.name = name;
        this.description = description;
        this.category = category;
        this.listeners = new ListenerSupport(this);
        enabled = true;
    }
    
        /**
     * Gets the human-readable name of this stage.
     * 
     * @return this stage's name
     * @see #setName(String)
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the human-readable name of this stage.
     * 
     * @param name this stage's name
     * @see #getName()
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets this stage's description.
     * 
     * @return this stages description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets this stage's category.
     * 
     * @return this stage's category
     */
    public String getCategory() {
        return category;
    }

    /**
     * Gets the {@link EventBus event bus} for this stage.
     * 
     * @return the event bus for this stage
     */
    protected EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Sets the context of this stage.
     * 
     * @param context the context
     */
    public void setStageContext(LayoutGraph context) {
        stageContext = context;
    }

    /**
     * Gets the {@link LayoutGraph} of this stage.
     * 
     * @return this stage's context
     */
    protected LayoutGraph getStageContext() {
        return stageContext;
    }

    /**
     * Gets the graph of this stage, the same as {@link #getStageContext()}.
     */
    protected LayoutGraph getGraph() {
        return getStageContext();
    }

    /**
     * Adds a new listener to this stage.
     * 
     * @param l listener
     */
    public void addListener(StageListener l) {
        listeners.add(l);
    }

    /**
     * Removes a listener from this stage.
     * 
     * @param l listener
     */
    public void removeListener(StageListener l) {
        listeners.remove(l);
    }

    /**
     * Gets all listeners of this stage.
     * 
     * @return the listeners of this stage
     */
    public StageListener[] getListeners() {
        return listeners.getListeners();
    }

    /**
     * Gets the {@link SceneContext} of this stage.
     * 
     * @return the scene context
     */
    protected SceneContext getSceneContext() {
        return getStageContext().getSceneContext();
    }

    /**
     * Gets the {@link SceneContext} of this stage as a {@link CanvasContext}, if
     * the context is such an instance. Returns <code>null</code> in any other case.
     * 
     * @return the context as <code>CanvasContext</code>
     */
    protected CanvasContext getSceneContextOrNull() {
        SceneContext context = getStageContext().getSceneContext();
        if (context instanceof CanvasContext) {
            return (CanvasContext)context;
        }
        else {
            return null;
        }
    }

    /**
     * Flushes the scene context of this stage if it is a {@link CanvasContext}.
     * 
     * @see #getSceneContextOrNull()
     * @see CanvasContext#flush()
     */
    protected void flushSceneContext() {
        SceneContext context = getStageContext().getSceneContext();
        if (context instanceof CanvasContext) {
            ((CanvasContext)context).flush();
        }
    }

    /**
     * Gets the settings for this stage.
     * 
     * @return the settings
     */
    public Options getSettings() {
        // Settings are created lazily on first access; a stage without settings keeps returning
        // null and creates them again on every call.
        if(settings == null) {
            settings = createParameters();
        }
        if(settings != null) {
            // Resources are loaded only once, because setResources makes them non-null for later
            // calls.
            if(settings.getResources() == null) {
                loadSettingsFromHierarchy(settings);
            }
        }
        return settings;
    }

    /**
     * Loads the resources for the given settings, trying the name of this
     * class first and then those of its superclasses until one is found.
     * @param options the settings to receive the resources
     */
    protected void loadSettingsFromHierarchy(Options options) {
        ResourceLoader resources = new ResourceLoader();
        Class clazz = getClass();
        // Walks up the class chain, so a subclass without its own resource bundle uses its nearest
        // ancestor's. If none is found, the settings are left without resources.
        do {
            try {
                resources.load(clazz.getName());
                options.setResources(resources);
                return;
            } catch (MissingResourceException ex) {
                clazz = clazz.getSuperclass();
            }
        } while (clazz != null);
    }

    /**
     * Creates the settings for this stage.
     * 
     * @return the settings, or null if this stage has none
     */
    protected Options createParameters() {
        return null;
    }

    /**
     * Sets new settings for this stage.
     * 
     * @param settings the settings
     */
    public void setSettings(Options settings) {
        this.settings = settings;
    }

    /**
     * Executes this stage's task in the current thread a.k.a. synchronously.
     */
    public void executeInline(LayoutGraph context) {
        run(context, false);
    }

    /**
     * Asynchronously executes this stage's task in a separate thread.
     * 
     * @see #run(LayoutGraph, boolean)
     */
    public void execute(LayoutGraph context) {        
        run(context, true);
    }

    /**
     * Starts this stage on its own thread, the same as {@link #execute(LayoutGraph)}.
     */
    public void start(LayoutGraph context) {
        execute(context);
    }

    /**
     * Invokes {@link #runTask()}, either in a new thread or in the current one.
     * 
     * @see #onPrepare()
     * @see #afterRun()
     * @see #handleError(Throwable)
     * @see #runStage()
     */
    private void run(LayoutGraph context, boolean isThreaded) {
        setStageContext(context);
        // The state is reset before every run, so getState never reports a previous run's value.
        state = 0;
        
        if (isThreaded) {
            // The task captures the enabled flag and whether the caller is the event dispatch
            // thread at start time.
            Thread thread = createThread(new StageTask(this, isEnabled(), SwingUtilities.isEventDispatchThread()));
            thread.start();
            return;
        }
        LayoutGraph graph = getStageContext();
        // endUpdate in finally keeps begin and end balanced even when runTask throws.
        graph.beginUpdate();
        try {
            if (isEnabled()) {
                // The graph is backed up only for enabled stages, before the stage changes it.
                graph.backup();
            }
            runTask();
        } finally {
            graph.endUpdate();
        }
    }

    /**
     * Used by {@link #run(LayoutGraph, boolean)} to create the thread for this stage.
     * 
     * @param task task to execute
     * @return the created thread
     */
    protected Thread createThread(Runnable task) {
        Thread thread = new Thread(task, getName());
        // Stage threads run at the normal thread priority.
        thread.setPriority(Thread.NORM_PRIORITY);
        return thread;
    }

    /**
     * Returns if the current transformation was cancelled in the meantime.
     * 
     * @return if the transformation was cancelled
     */
    public boolean isCancelled() {
        return false;
    }

    /**
     * Returns the current state of this transformation.
     * 
     * @return the current state
     */
    public short getState() {
        return state;
    }

    /**
     * Sets the current state of this transformation.
     * 
     * @param state the new state
     */
    protected void setState(short state) {
        this.state = state;
    }
    
    //##########################################################################
    // Methods to be implemented in the subclass
    //##########################################################################

    /**
     * Gets called by {@link #runTask()} directly before
     * the computation of this stage starts.
     * 
     * Subclasses can overwrite this method for further operations. 
     * 
     * @see #runTask()
     * @see #runStage()
     */
    protected void onPrepare() {
        // no default operations
    }


    protected abstract void runStage();
    
    /**
     * Gets called by {@link #runTask()} directly after
     * the computation of this stage has finished and the corresponding event
     * has been sent.
     * 
     * Subclasses can overwrite this method for further operations. 
     * 
     * @see #runTask()
     * @see #runStage()
     */
    protected void afterRun() {
        // no default operations
    }

    /**
     * Runs the task of this stage.
     * 
     * @see #run(LayoutGraph, boolean)
     * @see #runStage()
     */
    protected void runTask() {
        // Events go out in the order preparing, starting, finished and done; done is sent even if
        // afterRun throws, but not when runStage fails.
        try {
            // prepare invocation
            listeners.firePreparing();
            onPrepare();
            listeners.fireStarting();
            
            // run this stage
            runStage();
            
            // finish invocation
            listeners.fireFinished();
            try {
                afterRun();
            } finally {
                listeners.fireDone();
            }
        } catch (RuntimeException ex) {
            // Unchecked exceptions and errors are rethrown unless a listener marked them handled.
            if (handleError(ex)) {
                throw ex;
            }
        } catch (Error ex) {
            if (handleError(ex)) {
                throw ex;
            }
        } catch (Throwable ex) {
            // Checked throwables are never rethrown; they are only reported to listeners.
            handleError(ex);
        }
    }

    /**
     * Runs the task of this stage; the entry point of {@link StageTask}.
     */
    protected void performLayout() {
        runTask();
    }

    /**
     * Passes an error to the listeners, the same as {@link #handleError(Throwable)}.
     *
     * @return true if no listener handled the error, so it should be reported
     */
    protected boolean shouldReport(Throwable ex) {
        return handleError(ex);
    }

    /**
     * Invoked when an error occurs and should be handled. Passes the
     * given exception to the listeners.
     * 
     * @param ex the exception that should be handled
     * @return true if the exception should be rethrown
     */
    protected boolean handleError(Throwable ex) {
        listeners.fireError(ex);
        // Returns true, meaning rethrow, when no listener handled the error.
        return !listeners.isErrorHandled();
    }

    /**
     * Returns whether or not this stage is enabled.
     * 
     * @return whether or not this stage is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets whether or not this stage should be enabled.
     * 
     * @param enabled whether or not this stage should be enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
