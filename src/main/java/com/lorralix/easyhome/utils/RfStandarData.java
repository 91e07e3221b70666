/*
 * Sends one of ten three-byte commands over TcpClient for a room and machine: positions 1–10 send
 * {0x02, 0x4E, 0x14 + position}, for example 3 sends 0x17, and any other position sends nothing.
 */
package com.lorralix.easyhome.utils;

import com.lorralix.easyhome.client.TcpClient;

public class RfStandarData {

    public static void sendStandar(int roomidValue, byte machineId, int position) {
        byte type=0x02;
        byte id=0x4E;
        switch (position){
            case 1:
                TcpClient.send_data(roomidValue, machineId, new byte[]{type,id,0x15});
                break;
            case 2:
                TcpClient.send_data(roomidValue, machineId, new byte[]{type,id,0x16});
                break;
            case 3:
                TcpClient.send_data(roomidValue, machineId, new byte[]{type,id,0x17});
                break;
            case 4:
                TcpClient.send_data(roomidValue, machineId, new byte[]{type,id,0x18});
                break;
            case 5:
                TcpClient.send_data(roomidValue, machineId, new byte[]{type,id,0x19});
                break;
            case 6:
                TcpClient.send_data(roomidValue, machineId, new byte[]{type,id,0x1a});
                break;
            case 7:
                TcpClient.send_data(roomidValue, machineId, new byte[]{type,id,0x1b});
                break;
            case 8:
                TcpClient.send_data(roomidValue, machineId, new byte[]{type,id,0x1c});
                break;
            case 9:
                TcpClient.send_data(roomidValue, machineId, new byte[]{type,id,0x1d});
                break;
            case 10:
                TcpClient.send_data(roomidValue, machineId, new byte[]{type,id,0x1e});
                break;

        }
    }
}
