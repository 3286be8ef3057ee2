/*
 * Checks the order in which a runner drives the graph's update calls, its backup and its listener
 * callbacks, both inline and on a thread of its own, and how a failure in the stage body is passed
 * on. The graph and the listener append to one shared log, and the stage logs whether it saw the
 * graph it was given, so each test compares a single ordered list.
 */
package app.layout.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.editor.LayoutGraph;

class AbstractRunnerTest {
  /**
   * Synchronized because execute appends to it from the runner's thread, while the test reads it
   * after the join.
   */
  private final List<String> log = Collections.synchronizedList(new ArrayList<>());

  /** A graph that logs its update calls. */
  private final LayoutGraph graph = new LayoutGraph() {
    public void beginUpdate() { log.add("begin"); super.beginUpdate(); }
    public void endUpdate() { log.add("end"); super.endUpdate(); }
    public void backup() { log.add("backup"); super.backup(); }
  };

  private final StageListener listener = new StageListener() {
    public void stagePreparing(AbstractRunner s) { log.add("preparing"); }
    public void stageStarting(AbstractRunner s) { log.add("starting"); }
    public void stageFinished(AbstractRunner s) { log.add("finished"); }
    public void stageDone(AbstractRunner s) { log.add("done"); }
    public void layoutEvent(LayoutEvent e) { log.add("event " + e.getType()); events.add(e); }
  };

  private final List<LayoutEvent> events = new ArrayList<>();
  private RuntimeException failure;
  private Thread thread;

  /**
   * The stage body logs whether getGraph returns the graph handed to the runner, then throws the
   * failure if a test set one. createThread keeps the thread so tests can join it and read its
   * name.
   */
  private final AbstractRunner stage = new AbstractRunner("stage") {
    protected void runStage() {
      log.add("run " + (getGraph() == graph));
      if (failure != null) throw failure;
    }

    protected Thread createThread(Runnable task) {
      thread = super.createThread(task);
      return thread;
    }
  };

  @Test
  void executeInlineRunsInOrder() {
    stage.addListener(listener);
    stage.executeInline(graph);
    assertEquals(List.of("begin", "backup", "preparing", "starting", "run true", "finished",
      "done", "end"), log);
  }

  /**
   * Here the asserted order puts backup before begin, unlike the inline run, and the join waits at
   * most ten seconds.
   */
  @Test
  void executeRunsOnItsOwnThread() throws InterruptedException {
    stage.addListener(listener);
    stage.execute(graph);
    thread.join(10000);
    assertEquals("stage", thread.getName());
    assertEquals(List.of("backup", "begin", "preparing", "starting", "run true", "finished",
      "done", "end"), log);
  }

  @Test
  void executeInDebugModeRunsOnlyOnItsThread() throws InterruptedException {
    AbstractRunner.debugMode = true;
    try {
      stage.execute(graph);
      thread.join(10000);
    } finally {
      AbstractRunner.debugMode = false;
    }
    assertEquals(1, Collections.frequency(log, "run true"), log::toString);
  }

  /**
   * When the body throws, finished and done never reach the log but end still does. The same
   * exception object escapes executeInline and is the cause of the single event.
   */
  @Test
  void exceptionReachesListenersAsFatalEvent() {
    stage.addListener(listener);
    failure = new IllegalArgumentException("broken");
    assertSame(failure, assertThrows(IllegalArgumentException.class, () -> stage.executeInline(graph)));
    assertEquals(List.of("begin", "backup", "preparing", "starting", "run true", "event 3", "end"), log);
    assertSame(failure, events.get(0).getCause());
    assertSame(stage, events.get(0).getLayoutModule());
  }
}
