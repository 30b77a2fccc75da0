package com.ti.eps.emu84.app.scripts;

import static org.junit.Assert.assertFalse;

import com.ti.eps.emu84.app.ScriptEditorPanel;

import org.junit.Test;

/** callAndWait returns however soon the collapse thread ends. */
public class LetInvokeScriptTest {

    @Test
    public void callAndWaitReturnsAfterAQuickCollapse() throws Exception {
        ScriptEditorPanel script = new ScriptEditorPanel();
        for (int i = 0; i < 2000; i++) { // the thread ends before the caller waits now and then
            Thread caller = new Thread(() -> LetInvokeScript.callAndWait(new LetInvokeScript(script, 0)));
            // A daemon thread keeps a hung caller from stopping the JVM from exiting.
            caller.setDaemon(true);
            caller.start();
            // The wait is bounded at 5 s. A caller still alive after that means callAndWait never
            // returned.
            caller.join(5000);
            assertFalse("callAndWait hangs", caller.isAlive());
        }
    }
}
