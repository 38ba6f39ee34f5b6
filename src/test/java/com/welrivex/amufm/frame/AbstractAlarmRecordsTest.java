/*
 * Tests an AbstractAlarmRecords queue at level 0. Adding past its capacity of 600 drops the oldest
 * alarm, and popFirst moves alarms oldest first, as XML strings, into a list and returns how many
 * it moved.
 */
package com.welrivex.amufm.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AbstractAlarmRecordsTest {
	private final AbstractAlarmRecords critical = new AbstractAlarmRecords() {
		@Override
		public int getLevel() {
			return 0;
		}
	};
	
	private void addAlarms(int count){
		for(int id = 1; id <= count; id++){
			assertTrue(critical.add(new AmuAlarmRecord(0, 3, 77, id, 0, 0)));
		}
	}
	
	@Test
	public void fullQueueDropsItsOldestAlarm() {
		addAlarms(601);
		List<String> list = new ArrayList<String>();
		// 601 alarms were added, so id 1 was dropped and ids 2 to 601 pop, 600 in all.
		assertEquals(600, critical.popFirst(list, 700));
		assertTrue(list.get(0), list.get(0).contains("<id>2</id>"));
		assertTrue(list.get(599), list.get(599).contains("<id>601</id>"));
	}
	
	@Test
	public void popFirstMovesTheOldestAndSkipsBadInput() {
		List<String> list = new ArrayList<String>();
		assertEquals(0, critical.popFirst(list, 5));
		addAlarms(3);
		// A null list or a count of 0 moves nothing and returns 0.
		assertEquals(0, critical.popFirst(null, 5));
		assertEquals(0, critical.popFirst(list, 0));
		assertEquals(2, critical.popFirst(list, 2));
		assertEquals(1, critical.size());
		assertTrue(list.get(0), list.get(0).contains("<id>1</id>"));
		assertTrue(list.get(1), list.get(1).contains("<id>2</id>"));
	}
}
