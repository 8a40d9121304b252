/*
 * Checks, under Robolectric, each entry of public.xml against both its generated R field and the
 * resource name the runtime gives that id. It fails if no entry matched at all.
 */
package com.lorreria.boli;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every resource that res/ holds has the id that the committed R.java gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void resourcesKeepRJavaIds() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pub = new String(java.nio.file.Files.readAllBytes(new File("res/values/public.xml").toPath()), "UTF-8");
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x([0-9a-f]+)\"").matcher(pub);
        int checked = 0;
        while (m.find()) {
            // Nested R classes are named R$type, e.g. R$layout for type layout.
            Class<?> type = Class.forName("com.lorreria.boli.R$" + m.group(1));
            Field f = type.getField(m.group(2));
            int id = f.getInt(null);
            // The hex id from public.xml is parsed in base 16 and must equal the R constant.
            assertEquals(m.group(2), Integer.parseInt(m.group(3), 16), id);
            assertEquals("com.lorreria.boli:" + m.group(1) + "/" + m.group(2), res.getResourceName(id));
            checked++;
        }
        // Guards against a pattern that matches nothing, which would otherwise pass with zero
        // checks.
        org.junit.Assert.assertTrue(checked > 0);
    }
}
