/*
 * Checks the frame builder and parser directly, with no Android runtime. ProtoclWrite frames are
 * compared as hex, and ProtoclNotify is fed hex frames and must reject a wrong type byte or
 * length.
 */
package com.lorvifen.skam.plump.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvifen.skam.plump.util.DataUtil;

import org.junit.Test;

public class ProtoclTest {

    private final ProtoclWrite write = ProtoclWrite.instance();
    private final ProtoclNotify notify = ProtoclNotify.instance();

    private static String hex(byte[] frame) {
        return DataUtil.byteToHexString(frame);
    }

    private static byte[] bytes(String hex) {
        return DataUtil.getBytesByString(hex);
    }

    @Test
    public void writeFramesCarryTheirFieldsAndClampThem() {
        // The start frame holds type 01, on or off, function, power, minutes and seconds. The next
        // two cases clamp function to 0–6, power to 1–15, minutes to at most 30 and seconds to
        // 0–59.
        assertEquals("010103050F00", hex(write.protoclForStartAndEnd(1, 3, 5, 15, 0)));
        assertEquals("0100000F1E3B", hex(write.protoclForStartAndEnd(0, -1, 20, 40, 70)));
        assertEquals("010006011E00", hex(write.protoclForStartAndEnd(0, 9, 0, 30, -5)));
        assertEquals("0206", hex(write.protoclForChangeModel(9)));
        assertEquals("0200", hex(write.protoclForChangeModel(-2)));
        assertEquals("0301", hex(write.protoclForChangePower(0)));
        assertEquals("030F", hex(write.protoclForChangePower(16)));
        assertEquals("041400", hex(write.protoclForChangeTime(20)));
        assertEquals("042D00", hex(write.protoclForChangeTime(45)));
        assertEquals("040000", hex(write.protoclForChangeTime(-1)));
        assertEquals("0501", hex(write.protoclForState()));
    }

    @Test
    public void notifyFramesAreParsedByTypeAndLength() {
        assertEquals(-1, notify.getDataTypeByData(null));
        assertEquals(10, notify.getDataTypeByData(bytes("0A0001")));
        MassageInfo info = notify.notifyMassageInfo(bytes("010103050F00"));
        // MassageInfo takes power before function, while the frame carries function before power.
        assertEquals(new MassageInfo(1, 5, 3, 15, 0).toString(), info.toString());
        assertEquals(3, info.getModel());
        assertEquals(5, info.getPower());
        // A frame one byte short, or one with a 02 type byte, makes the parser return null.
        assertNull(notify.notifyMassageInfo(bytes("0101030500")));
        assertNull(notify.notifyMassageInfo(bytes("020103050F00")));
        assertEquals(4, notify.notifyModelChanged(bytes("0204")));
        assertEquals(-1, notify.notifyModelChanged(bytes("0304")));
        assertEquals(9, notify.notifyPowerChanged(bytes("0309")));
        assertEquals(-1, notify.notifyPowerChanged(bytes("030901")));
        assertArrayEquals(new int[] {10, 30}, notify.notifyTimeChanged(bytes("040A1E")));
        assertNull(notify.notifyTimeChanged(bytes("040A")));
        assertEquals(72, notify.notifyHeartRateChanged(bytes("0672")));
        // The heart rate byte is read as two decimal digits, so 0x7A, whose low digit is not
        // decimal, is rejected.
        assertEquals(-1, notify.notifyHeartRateChanged(bytes("067A")));
        assertEquals(-1, notify.notifyHeartRateChanged(bytes("0772")));
        assertArrayEquals(new int[] {0, 1}, notify.notifyBatteryChanged(bytes("0A0001")));
        assertNull(notify.notifyBatteryChanged(bytes("0B0001")));
    }
}
