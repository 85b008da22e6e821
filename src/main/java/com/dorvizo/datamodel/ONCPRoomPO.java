/*
 * Plain holder for one room: its id and name, the floor it is on as both an index and a display
 * name, and a spare extend1 value.
 */
package com.dorvizo.datamodel;

/**
 * 房间
 */
public class ONCPRoomPO {

    private String roomId;
    private String roomName;
    /**
     * A String, so sorting rooms by it compares text: "10" sorts before "9", and a numeric order
     * needs Integer.parseInt first.
     */
    private String floorIndex;
    private String floorName;
    private String extend1;

    public ONCPRoomPO() {
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getFloorIndex() {
        return floorIndex;
    }

    public void setFloorIndex(String floorIndex) {
        this.floorIndex = floorIndex;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getExtend1() {
        return extend1;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }
}
