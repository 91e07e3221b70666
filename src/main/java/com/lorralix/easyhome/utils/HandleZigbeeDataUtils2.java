/*
 * Turns a batch of hex-text Zigbee frames into one ZigbeeReceiveInfo per device, then into
 * LampsInfo objects. get() first collects the distinct source ids (chars 6–12) of frames whose
 * type (chars 24–28) is not "0311", then gathers every frame with each id into a group. Each group
 * is parsed frame by frame, with the frame type choosing which bytes fill which field, and the
 * fields are combined once the group ends. The getInfo overloads copy the parsed values into
 * LampsInfo and pick the RF type from getLampType(). getInteger and getChar decode single
 * two-digit hex bytes for both steps.
 */
package com.lorralix.easyhome.utils;

import com.lorralix.easyhome.bean.Constents;
import com.lorralix.easyhome.bean.LampsInfo;
import com.lorralix.easyhome.bean.ZigbeeReceiveInfo;

import java.util.ArrayList;

public class HandleZigbeeDataUtils2 {

    /**
     * 处理接收过来的数据
     *
     * 先提取出所有的srourceid
     * 以srourceid 为单位 重新组合出列表
     *
     * @param getMsg
     */
    public static ArrayList<ZigbeeReceiveInfo> get(ArrayList<String> getMsg) {
        // Output order follows the order in which each source id first appears in getMsg, and an
        // empty input gives an empty list.
        ArrayList<String> tmplist=new ArrayList<>();
        ArrayList<ArrayList<String>> alllist=new ArrayList<>();
        ArrayList<ZigbeeReceiveInfo> zlist=new ArrayList<>();
        for(String info :getMsg){
            // Each byte is two hex characters, so chars 6–12 are bytes 3–5 and chars 24–28 are
            // bytes 12–13; a frame shorter than 28 characters throws
            // StringIndexOutOfBoundsException here.
            String srouueid=info.substring(6,12);
            String type=info.substring(24,28);
            // A "0311" frame never starts a group, but the second pass still adds it to a group
            // started by another frame with the same source id; a device that sent only "0311"
            // frames yields no result.
            if(!type.equals("0311")){
                // contains() keeps each id once, so a device sending ten frames still gets a
                // single group.
                if(!tmplist.contains(srouueid)){
                    tmplist.add(srouueid);
                }
            }
        }


        for(int i=0;i<tmplist.size();i++){
            ArrayList<String> alist=new ArrayList<>();
            // Every frame is scanned again for each id, so the cost grows with ids times frames;
            // frames stay in input order within a group.
            for(int z=0;z<getMsg.size();z++){
                String data=getMsg.get(z);
                String srourceid=data.substring(6,12);
                if(srourceid.equals(tmplist.get(i))){
                    alist.add(data);
                }
            }
            alllist.add(alist);
        }


        for(int x=0;x<alllist.size();x++){
            ZigbeeReceiveInfo zigbeeReceiveInfo=new ZigbeeReceiveInfo();
            ArrayList<String> alist=alllist.get(x);

            // These locals are re-created per group, so values never leak from one device into the
            // next.
            String mac="";
            String s1="";
            String s2="";
            String str="";
            String a1="";
            String a2="";
            String a3="";
            String a4="";
            String fac_name="";
            String b1="";
            String b2="";
            String b3="";
            String b4="";
            int l1=0;
            int l2=0;
            int l3=0;
            int type1=0;
            int type2=0;
            int fac_no1=0;
            int fac_no2=0;
            int ver1=0;
            int ver2=0;


            // When a group holds two frames of the same type, the later one overwrites the earlier
            // values.
            for(int m=0;m<alist.size();m++){
                String s=alist.get(m);
                System.out.println("<ss>"+s);
                // The node id bytes come from chars 4–10 of each frame, and the last frame in the
                // group decides them.
                l1=getInteger(s.substring(4,6));//l1
                l2=getInteger(s.substring(6,8));//l2
                l3=getInteger(s.substring(8,10));//l3

                String type_str=s.substring(24,28);
                // Only the byte at chars 32–34 is kept (as on/off); receiving any "0611" frame
                // marks the device online.
                if(type_str.equals("0611")){
                    int leval=getInteger(s.substring(28,30));
                    int level_2=getInteger(s.substring(30,32));
                    int onoff=getInteger(s.substring(32,34));
                    zigbeeReceiveInfo.setOn_off(onoff);
                    zigbeeReceiveInfo.setOnline(true);
                }else if(type_str.equals("0C21")){
                    // Type bytes, factory number bytes and the high version byte come from the
                    // "0C21" frame; data bytes sit at chars 28–38, five per frame.
                    type1=getInteger(s.substring(28,30));//H
                    type2=getInteger(s.substring(30,32));//L
                    fac_no1=getInteger(s.substring(32,34));
                    fac_no2=getInteger(s.substring(34,36));
                    ver1=getInteger(s.substring(36,38));
                }else if(type_str.equals("0C22")){
                    // The low version byte arrives separately in "0C22"; if that frame is missing,
                    // ver2 stays 0.
                    ver2=getInteger(s.substring(28,30));
                }else if(type_str.equals("0D41")){
                    // str is still empty at this point, so a1 holds only these up to five
                    // characters; getChar drops "00" bytes, so padded segments come out shorter.
                    a1=str+getChar(s.substring(28,30))+
                            getChar(s.substring(30,32))+
                            getChar(s.substring(32,34))+
                            getChar(s.substring(34,36))+
                            getChar(s.substring(36,38));

                }else if(type_str.equals("0D42")){
                    a2=str+getChar(s.substring(28,30))+
                            getChar(s.substring(30,32))+
                            getChar(s.substring(32,34))+
                            getChar(s.substring(34,36))+
                            getChar(s.substring(36,38));
                }else if(type_str.equals("0D43")){
                    a3=str+getChar(s.substring(28,30))+
                            getChar(s.substring(30,32))+
                            getChar(s.substring(32,34))+
                            getChar(s.substring(34,36))+
                            getChar(s.substring(36,38));

                }else if(type_str.equals("0D44")){
                    a4=str+getChar(s.substring(28,30))+
                            getChar(s.substring(30,32))+
                            getChar(s.substring(32,34))+
                            getChar(s.substring(34,36))+
                            getChar(s.substring(36,38));

                }else if(type_str.equals("0F21")){
                    // The MAC is kept as raw hex, not decoded: "0F21" gives five bytes (10 chars)
                    // and "0F22" three (6 chars), 16 hex characters in all.
                    s1=mac+s.substring(28,30)+
                            s.substring(30,32)+
                            s.substring(32,34)+
                            s.substring(34,36)+
                            s.substring(36,38);
                }else if(type_str.equals("0F22")){
                    s2=mac+s.substring(28,30)+
                            s.substring(30,32)+
                            s.substring(32,34);
                }else if(type_str.equals("1041")){
                    // The factory name is built like the model id, from four five-byte segments
                    // "1041" to "1044".
                    b1=fac_name+getChar(s.substring(28,30))+
                            getChar(s.substring(30,32))+
                            getChar(s.substring(32,34))+
                            getChar(s.substring(34,36))+
                            getChar(s.substring(36,38));

                }else if(type_str.equals("1042")){
                    b2=fac_name+getChar(s.substring(28,30))+
                            getChar(s.substring(30,32))+
                            getChar(s.substring(32,34))+
                            getChar(s.substring(34,36))+
                            getChar(s.substring(36,38));

                }else if(type_str.equals("1043")){
                    b3=fac_name+getChar(s.substring(28,30))+
                            getChar(s.substring(30,32))+
                            getChar(s.substring(32,34))+
                            getChar(s.substring(34,36))+
                            getChar(s.substring(36,38));
                }else if(type_str.equals("1044")){

                    b4=fac_name+getChar(s.substring(28,30))+
                            getChar(s.substring(30,32))+
                            getChar(s.substring(32,34))+
                            getChar(s.substring(34,36))+
                            getChar(s.substring(36,38));

                }
            }
                // Example: l1=0x12, l2=0x34, l3=0x56 give 0x123456 = 1193046; each part is at most
                // 0xFF, so the 24-bit result never overflows an int.
                int nodeid=l1<<16 | l2<<8 |l3;
                zigbeeReceiveInfo.setSrouceid(nodeid);
                // If either MAC frame is missing, its part is empty and the MAC is shorter than 16
                // characters.
                mac=s1+s2;
                zigbeeReceiveInfo.setMac(mac);
                // Example: fac_no1=0x01, fac_no2=0x02 give 0x0102 = 258.
                int fac_number=fac_no1<<8 | fac_no2;
                zigbeeReceiveInfo.setFactory_number(fac_number);
                // Example: type1=0x00, type2=0x01 give 1, which also marks the device online
                // below.
                int fac_type=type1<<8 | type2 ;
                zigbeeReceiveInfo.setType(fac_type);
                // Node id and source id receive the same value.
                int node=nodeid;
                zigbeeReceiveInfo.setNodeid(node);
                // Example: ver1=0x01 from "0C21" and ver2=0x03 from "0C22" give 0x0103 = 259.
                int version=ver1<<8| ver2;
                zigbeeReceiveInfo.setVersion(version);
                // Segments join in the fixed order 0D41, 0D42, 0D43, 0D44, whatever order the
                // frames arrived in, for at most 20 characters.
                str=a1+a2+a3+a4;
                zigbeeReceiveInfo.setModleid(str);
                // A device counts as online if a "0611" frame was seen, the model id contains
                // "ZGRC", or the type word is 1; otherwise online is left as the bean sets it.
                if(str.contains("ZGRC")){
                    zigbeeReceiveInfo.setOnline(true);
                }
                if(fac_type==1){
                    zigbeeReceiveInfo.setOnline(true);
                }
                fac_name=b1+b2+b3+b4;
                zigbeeReceiveInfo.setFactory_name(fac_name);

                System.out.println("走 玩 ");
                System.out.println("modle-> "+str);
                System.out.println("srouceid-> "+nodeid);
                System.out.println("mac-->"+mac);
                System.out.println("name ->"+fac_name);
                System.out.println("type ->"+fac_type);
                System.out.println("nodeid ->"+node);
                System.out.println("version--> "+version);
                System.out.println("setFactory_number-> "+fac_number);

                zlist.add(zigbeeReceiveInfo);
            }
        System.out.println("zlist-> "+zlist.size());

        return zlist;
    }

    /**
     * Converts each parsed device in list order; the lamp name is taken from the model id.
     */
    public static ArrayList<LampsInfo> getInfo(ArrayList<ZigbeeReceiveInfo> zlist) {
        ArrayList<LampsInfo> lanplist=new ArrayList<>();
        for(ZigbeeReceiveInfo zigbeeReceiveInfo :zlist){
            LampsInfo lampsInfo =new LampsInfo();
            lampsInfo.setLamp_type(0);


            // Only on_off == 1 counts as on; any other value, including an unset 0, gives false.
            lampsInfo.setLamp_status(zigbeeReceiveInfo.getOn_off()==1?true:false);
            lampsInfo.setLamp_zigbee_mac(zigbeeReceiveInfo.getMac());
            lampsInfo.setLamp_zigbee_nodeid(zigbeeReceiveInfo.getNodeid());
            lampsInfo.setLamp_zigbee_sourceid(zigbeeReceiveInfo.getSrouceid());
            lampsInfo.setLamp_zigbee_factorynumber(zigbeeReceiveInfo.getFactory_number());
            lampsInfo.setLamp_zigbee_factoryname(zigbeeReceiveInfo.getFactory_name());
            lampsInfo.setLamp_zigbee_version(zigbeeReceiveInfo.getVersion());
            lampsInfo.setLamp_zigbee_modleid(zigbeeReceiveInfo.getModleid());
            lampsInfo.setLamp_status(zigbeeReceiveInfo.getOn_off()==1?true:false);
            lampsInfo.setOnline(zigbeeReceiveInfo.isOnline());

            lampsInfo.setLamp_name(zigbeeReceiveInfo.getModleid());

            // A lamp type matching none of the five constants leaves the RF type and RGBW fields
            // at the LampsInfo defaults.
            switch (zigbeeReceiveInfo.getLampType()){
                case Constents.RGBW:
                    lampsInfo.setLamp_rf_type(Constents.RGBW);
                    break;
                case Constents.RGB:
                    lampsInfo.setLamp_rf_type(Constents.RGB);
                    break;
                case Constents.CCT:
                    lampsInfo.setLamp_rf_type(Constents.CCT);
                    // CCT and DIM lamps have no colour channel, so their RGBW values are set to
                    // -1.
                    lampsInfo.setLamp_rgbw(-1);
                    lampsInfo.setLamp_rgbw_run(-1);
                    break;
                case Constents.DIM:
                    lampsInfo.setLamp_rf_type(Constents.DIM);
                    lampsInfo.setLamp_rgbw(-1);
                    lampsInfo.setLamp_rgbw_run(-1);
                    break;
                case Constents.CONTROL:
                    lampsInfo.setLamp_rf_type(Constents.CONTROL);
                    break;

            }
            lanplist.add(lampsInfo);
        }
        return lanplist;

    }

    /**
     * Same mapping as the list version for one device, and it also sets lamp_rgbw_r to -1 for
     * every lamp type.
     */
    public static LampsInfo getInfo(ZigbeeReceiveInfo zigbeeReceiveInfo) {

            LampsInfo lampsInfo =new LampsInfo();
            lampsInfo.setLamp_type(0);
            lampsInfo.setLamp_rgbw_r(-1);

            lampsInfo.setLamp_status(zigbeeReceiveInfo.getOn_off()==1?true:false);
            lampsInfo.setLamp_zigbee_mac(zigbeeReceiveInfo.getMac());
            lampsInfo.setLamp_zigbee_nodeid(zigbeeReceiveInfo.getNodeid());
            lampsInfo.setLamp_zigbee_sourceid(zigbeeReceiveInfo.getSrouceid());
            lampsInfo.setLamp_zigbee_factorynumber(zigbeeReceiveInfo.getFactory_number());
            lampsInfo.setLamp_zigbee_factoryname(zigbeeReceiveInfo.getFactory_name());
            lampsInfo.setLamp_zigbee_version(zigbeeReceiveInfo.getVersion());
            lampsInfo.setLamp_zigbee_modleid(zigbeeReceiveInfo.getModleid());
            lampsInfo.setLamp_status(zigbeeReceiveInfo.getOn_off()==1?true:false);
            lampsInfo.setOnline(zigbeeReceiveInfo.isOnline());

        lampsInfo.setLamp_name(zigbeeReceiveInfo.getModleid());



        switch (zigbeeReceiveInfo.getLampType()){
                case Constents.RGBW:
                    lampsInfo.setLamp_rf_type(Constents.RGBW);
                    break;
                case Constents.RGB:
                    lampsInfo.setLamp_rf_type(Constents.RGB);
                    break;
                case Constents.CCT:
                    lampsInfo.setLamp_rf_type(Constents.CCT);
                    lampsInfo.setLamp_rgbw(-1);
                    lampsInfo.setLamp_rgbw_run(-1);
                    break;
                case Constents.DIM:
                    lampsInfo.setLamp_rf_type(Constents.DIM);
                    lampsInfo.setLamp_rgbw(-1);
                    lampsInfo.setLamp_rgbw_run(-1);
                    break;
                case Constents.CONTROL:
                    lampsInfo.setLamp_rf_type(Constents.CONTROL);
                    break;

            }

        return lampsInfo;

    }

    /**
     * Parses base-16 text, for example "1F" gives 31; non-hex text throws NumberFormatException.
     */
    public static int getInteger(String string) {
        return  Integer.valueOf(string,16);
    }
    public static String getChar(String string) {
        String s="";
        // "00" maps to an empty string, so zero padding in text fields disappears rather than
        // becoming NUL characters.
        if(string.equals("00")){
            s="";
        }else{
            Integer i= Integer.valueOf(string,16);
            // The byte value is used directly as a character code, so "41" gives "A".
            char c= (char) i.intValue();
            s=String.valueOf(c);
        }
        return s;
    }
}
