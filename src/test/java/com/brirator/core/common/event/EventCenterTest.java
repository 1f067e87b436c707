/*
 * Checks the generated EventBus indexes and main-thread delivery. The first test compares, for six
 * modules, the handlers listed in each module's EventBusIndex for its manager class with the
 * @Subscribe methods that class declares, then unregisters and registers the manager's singleton.
 * The second posts a ValueEvent from a background thread and shows that LySDKManager's handler
 * runs only once the main looper is idled.
 */
package com.brirator.core.common.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirator.core.common.entity.VerifiedSubsOrder;
import com.brirator.sdk.LySDKManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {

    @Test
    public void eachModuleIndexListsEveryHandlerAndItsClassRegisters() throws Exception {
        // Each pair names the package under com.brirator and its manager class; the index class in
        // every package is named EventBusIndex.
        String[][] modules = {{"sdk", "LySDKManager"}, {"task", "TaskManager"}, {"appevents", "AppEventsManager"},
                {"firebase", "FirebaseManager"}, {"googlepay", "GooglePayManager"}, {"tenjin", "TenjinManager"}};
        for (String[] module : modules) {
            Class<?> manager = Class.forName("com.brirator." + module[0] + "." + module[1]);
            SubscriberInfoIndex index = (SubscriberInfoIndex) Class.forName("com.brirator." + module[0] + ".EventBusIndex").newInstance();
            Set<String> indexed = new TreeSet<>();
            for (SubscriberMethod m : index.getSubscriberInfo(manager).getSubscriberMethods()) {
                // Handlers are compared as "name(EventType) threadMode" strings in sorted sets, so
                // order is ignored but a missing, extra or differently threaded handler fails.
                indexed.add(((Method) field(m, "method")).getName() + "(" + ((Class<?>) field(m, "eventType")).getSimpleName()
                        + ") " + field(m, "threadMode"));
            }
            Set<String> annotated = new TreeSet<>();
            for (Method m : manager.getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s != null) {
                    annotated.add(m.getName() + "(" + m.getParameterTypes()[0].getSimpleName() + ") " + s.threadMode());
                }
            }
            assertEquals(manager.getName(), annotated, indexed);
            Object instance = manager.getMethod("getInstance").invoke(null);
            // Unregistering first lets register run even when the singleton is already on the bus.
            EventCenter.unregister(instance);
            EventCenter.register(instance);
        }
    }

    /**
     * Reads a declared field of SubscriberMethod by name through reflection, bypassing access
     * checks.
     */
    private static Object field(SubscriberMethod m, String name) throws Exception {
        Field f = SubscriberMethod.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(m);
    }

    @Test
    public void aMainHandlerRunsOnTheMainLooperForAnEventPostedElsewhere() throws Exception {
        ValueEvent<List<VerifiedSubsOrder>> event = new ValueEvent<>();
        event.setTypeName("List<VerifiedSubsOrder>");
        event.setData(Collections.singletonList(new VerifiedSubsOrder.Builder().productCode("vip").build()));
        Thread poster = new Thread(() -> EventCenter.postEvent(event));
        poster.start();
        poster.join();
        // The posting thread has finished, yet the list is still empty: the handler is queued for
        // the main looper, not run on the posting thread.
        assertTrue(LySDKManager.getInstance().getVerifiedSubsOrders().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper delivers the event, and the handler stores the posted order.
        assertEquals("vip", LySDKManager.getInstance().getVerifiedSubsOrders().get(0).getProductCode());
    }
}
