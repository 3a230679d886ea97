/*
 * Sorts five gateways by their natural order and checks the resulting order of urls.
 */
package app.gateway;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The order the loader connects and fails over in: answering, then priority, then fastest. */
public class GatewayChoiceTest {
    @Test
    public void answeringPriorityGatewaysComeFirstFastestFirst() {
        // The expected order shows three rules: a first argument of -1 sorts after every other
        // gateway whatever its flag, a true flag sorts earlier, and a smaller first argument sorts
        // earlier.
        List<Gateway> gateways = new ArrayList<>(Arrays.asList(new Gateway(-1, "silent", true),
                new Gateway(5, "plain-fast", false), new Gateway(40, "priority-slow", true),
                new Gateway(20, "priority-fast", true), new Gateway(-1, "silent-plain", false)));
        Collections.sort(gateways);
        List<String> order = new ArrayList<>();
        for (Gateway g : gateways) order.add(g.getUrl());
        assertEquals(Arrays.asList("priority-fast", "priority-slow", "plain-fast", "silent", "silent-plain"), order);
    }
}
