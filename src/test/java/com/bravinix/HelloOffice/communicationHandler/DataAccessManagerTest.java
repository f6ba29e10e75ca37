/*
 * Exercises DataAccessManager's static storage calls under Robolectric. A ranking row built from
 * JSON is expected to read back as strings in the order the columns were put, and then to be gone
 * after a delete. Localisation lookups are expected to return the stored text, or a fallback when
 * the language or key is unknown.
 */
package com.bravinix.HelloOffice.communicationHandler;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataAccessManagerTest {

    @Test
    public void rankingRowsReadBackInColumnOrder() throws Exception {
        JSONObject row = new JSONObject().put("EmployeeId", "7").put("EmployeeName", "Sam").put("JobTitle", "Clerk")
                .put("ProfilePhoto", "/p/7.jpg").put("TimeStatus", "1").put("CurrentDate", "2015-03-02")
                .put("Ranking", "2").put("Duration", "00:05");
        DataAccessManager.insertRankingDataJobj(row);

        List<List<String>> rows = DataAccessManager.getRanking("Select", "7");
        // All eight values come back as strings in the order they were put, including the ones
        // that look like numbers.
        assertEquals(Arrays.asList("7", "Sam", "Clerk", "/p/7.jpg", "1", "2015-03-02", "2", "00:05"), rows.get(0));

        DataAccessManager.deleteRankingData();
        // After the delete, a "Read" query with no id is expected to find no rows at all.
        assertEquals(0, DataAccessManager.getRanking("Read", null).size());
    }

    @Test
    public void localisationFindsStoredTextAndFallsBackToEnglish() {
        DataAccessManager.insertLocalization("KR", "확인", "OK", "true", "true");

        // The lookup key "ok" differs in case from the stored "OK", yet the stored text is
        // expected.
        assertEquals("확인", DataAccessManager.getLocalisationTable("KR", "true", "ok").get(0).get(0));
        // A language with no stored entry gets the English text that was given at insert.
        assertEquals("OK", DataAccessManager.getLocalisationTable("JP", "true", "OK").get(0).get(0));
        // A key that was never stored comes back as the key itself.
        assertEquals("Cancel", DataAccessManager.getLocalisationTable("KR", "true", "Cancel").get(0).get(0));
    }
}
