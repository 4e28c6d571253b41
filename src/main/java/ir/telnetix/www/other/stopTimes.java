package ir.telnetix.www.other;

import java.util.ArrayList;

public class stopTimes {
    static ArrayList<String> stopTimeOptions=new ArrayList<>();

    public static ArrayList<String> getList(){
        stopTimeOptions=new ArrayList<>();
        stopTimeOptions.add("ندارد");
        stopTimeOptions.add("10 تا 20 دقیقه");
        stopTimeOptions.add("20 تا 30 دقیقه");
        stopTimeOptions.add("30 تا 60 دقیقه");
        stopTimeOptions.add("1 تا 2 ساعت");
        stopTimeOptions.add("2 ساعت یا بیشتر");
    return  stopTimeOptions;
    }

}
