/*
 * Helpers for the quotation charts that format numbers and times, draw dashed lines, and convert
 * between clock times and minute indexes within a trading day. A trading day is a list of trading
 * sections, each with a begin and end date plus HHmm time, and GetTimeRange builds that list from
 * the market's sections. Index i counts trading minutes from the first section's start, and minute
 * i is labelled by its end time. GetIndexFromTime is the inverse of GetTimeFromIndex and
 * GetDateTimeFromIndex, and the sub-minute, 5-minute and K-line fill routines are built on these
 * conversions. The static date formatters and the static dateTime field are shared by every
 * caller.
 */
package gnnt.MEBS.QuotationF.zhyh.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

import gnnt.MEBS.QuotationF.zhyh.vo.KLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.KLineData;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO.TradeSection;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class CommonUtils {
    /**
     * Log tag passed to GnntLog, holding the fully qualified class name.
     */
    private static String tag = CommonUtils.class.getName();

    /**
     * 浮点转字符串
     *
     * @param f
     * @param precision 最少保留小数点位数
     * @return
     */
    public static String FloatToString(double f, int precision) {
        // With precision 0 the pattern "0" rounds to a whole number using DecimalFormat's default
        // half-even rounding, so 2.5 gives "2" and 3.5 gives "4".
        DecimalFormat df = new DecimalFormat("0");
        if (precision == 0) {
            return df.format(f);
        }
        // The pattern gets exactly precision zeros after the point, so the result always has that
        // many fraction digits, padded if needed: precision 2 builds "0.00", so 3.14159 gives
        // "3.14" and 3 gives "3.00".
        String strFormat = "0.";
        for (int i = 0; i < precision; i++) {
            strFormat += "0";
        }
        DecimalFormat dFormat = new DecimalFormat(strFormat);
        return dFormat.format(f);
    }

    /**
     * 划虚线
     *
     * @param g
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param paint
     */
    public static void DrawDotLine(Canvas g, int x1, int y1, int x2, int y2, Paint paint) {
        // Euclidean length truncated to whole pixels; the line is cut into num pieces of roughly 3
        // pixels each, and lines shorter than 3 pixels draw nothing.
        int iLen = (int) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        int num = iLen / 3;
        if (num <= 0) {
            return;
        }
        // Only odd-numbered pieces are drawn, so dashes and gaps alternate and the line starts
        // with a gap; from (0,0) to (30,0), num is 10 and dashes cover x 3-6, 9-12, 15-18, 21-24
        // and 27-30.
        for (int i = 0; i < num; i++) {
            if (i % 2 == 1) {
                g.drawLine((x2 - x1) * i / num + x1, (y2 - y1) * i / num + y1, (x2 - x1) * (i + 1) / num + x1,
                        (y2 - y1) * (i + 1) / num + y1, paint);
            }
        }
    }

    /**
     * 从指定时点序号获得时点
     *
     * @param index 指定时点序号
     * @return 时点
     */
    public static int GetTimeFromTimeIndex(int index, List<TradeSection> tradeSectionList) {
        // A null section list yields 0 instead of a time; the same guard appears in the wrappers
        // below.
        if (tradeSectionList == null)
            return 0;
        return GetTimeFromIndex(index, tradeSectionList);
    }

    static int GetTimeIndexFromTime(int hhmm, List<TradeSection> tradeSectionList) {
        if (tradeSectionList == null)
            return 0;
        return GetIndexFromTime(hhmm, tradeSectionList);
    }

    public static int GetTimeIndexFromTime(int yyyymmdd, int hhmm, List<TradeSection> tradeSectionList) {
        if (tradeSectionList == null)
            return 0;
        return GetIndexFromTime(yyyymmdd, hhmm, tradeSectionList);
    }

    public static int GetTimeFromMinLineIndex(int index, List<TradeSection> tradeSectionList,
                                              int iMinLineInterval) {
        if (tradeSectionList == null)
            return 0;
        // Number of sub-minute points per minute, where iMinLineInterval is in seconds; an
        // interval of 15 gives 4 points per minute.
        int iNumPerMin = 60 / iMinLineInterval;
        int hhmm = GetTimeFromIndex(index / iNumPerMin, tradeSectionList);
        // Each point is labelled by its end second, and the last point of a minute wraps to 0:
        // with 4 points per minute, index 0 gives ss 15 and index 3 gives ss 0.
        int ss = ((index % iNumPerMin + 1) % iNumPerMin) * iMinLineInterval;
        if (ss > 0) {
            // A minute whose end is midnight is treated as 2400 so stepping back one minute gives
            // 2359 rather than a negative time.
            if (hhmm == 0) {
                hhmm = 2400;
            }
            // When ss is non-zero the point lies inside the minute before hhmm, so one minute is
            // taken off: index 0 in a 0900 section gives 0901, then 0900 and 090015, while index 3
            // returns 090100.
            int iMins = (hhmm / 100) * 60 + (hhmm % 100) - 1;
            hhmm = (iMins / 60) * 100 + iMins % 60;
            return hhmm * 100 + ss;
        } else {
            return hhmm * 100 + ss;
        }
    }

    static int GetMinLineIndexFromTime(int hhmmss, List<TradeSection> tradeSectionList,
                                       int iMinLineInterval) {
        if (tradeSectionList == null)
            return 0;
        // Inverse of GetTimeFromMinLineIndex: a time with seconds belongs to the minute that ends
        // at the next whole minute, so 090015 is looked up as 0901.
        int hhmm = hhmmss / 100;
        int ss = hhmmss % 100;
        if (ss > 0) {
            int iMins = (hhmm / 100) * 60 + hhmm % 100;
            hhmm = (iMins + 1) / 60 * 100 + (iMins + 1) % 60;
        }
        int iIndex = GetIndexFromTime(hhmm, tradeSectionList);
        iIndex = iIndex * (60 / iMinLineInterval);
        // ss 0 means the end of the minute, which is the last point of that minute: 090100 gives
        // minute index 0, times 4, plus 59/15, which is point 3.
        if (ss == 0) {
            ss = 60;
        }
        iIndex += (ss - 1) / iMinLineInterval;
        // The time-only lookup can return -1 for a time before the first section, so the result is
        // clamped to 0.
        if (iIndex < 0) {
            iIndex = 0;
        }
        return iIndex;
    }

    public static int GetMinLineIndexFromTime(int yyyymmdd, int hhmmss,
                                              List<TradeSection> tradeSectionList, int iMinLineInterval) {
        if (tradeSectionList == null)
            return 0;
        int hhmm = hhmmss / 100;
        int ss = hhmmss % 100;
        if (ss > 0) {
            int iMins = (hhmm / 100) * 60 + hhmm % 100;
            hhmm = (iMins + 1) / 60 * 100 + (iMins + 1) % 60;
            // Rolling forward from 23:59:xx gives 2400, which is wrapped to 0000 so it parses as a
            // valid HHmm.
            hhmm = hhmm % 2400;
        }
        int iIndex = GetIndexFromTime(yyyymmdd, hhmm, tradeSectionList);
        iIndex = iIndex * (60 / iMinLineInterval);
        if (ss == 0) {
            ss = 60;
        }
        iIndex += (ss - 1) / iMinLineInterval;
        // A time before the first section gives a negative minute index, so the point index is
        // clamped to 0.
        if (iIndex < 0) {
            iIndex = 0;
        }
        return iIndex;
    }

    /**
     * 获取处于显示数据范围的交易节时段
     *
     * @param marketTradeSections
     * @param tradeSecNos
     * @return
     */
    public static List<TradeSection> GetTimeRange(List<TradeSection> marketTradeSections, List<Integer> tradeSecNos) {
        // On null input an empty list comes back after logging, so callers check the size rather
        // than null.
        List<TradeSection> tradeSectionList = new ArrayList<TradeSection>();
        if (marketTradeSections == null || tradeSecNos == null) {
            GnntLog.e(tag, "参数 市场交易节或商品所属交易节 为空null");
            return tradeSectionList;
        }

        // Output order follows tradeSecNos, not the market list; numbers with no matching orderID
        // are skipped, and duplicate matches are added each time.
        for (int i = 0; i < tradeSecNos.size(); i++) {
            for (int j = 0; j < marketTradeSections.size(); j++) {
                if (tradeSecNos.get(i).intValue() == marketTradeSections.get(j).orderID) {
                    tradeSectionList.add(marketTradeSections.get(j));
                }
            }
        }
        return tradeSectionList;
    }

    public static int GetCurrent5MinTime(int hhmmss) {
        // Floors the time to a 5-minute boundary, then moves to the next one, dropping seconds:
        // 093212 is 572 minutes, which floors to 570 and becomes 575, or 093500; an exact 093000
        // also gives 093500.
        int newMin = (hhmmss / 10000 * 60 + hhmmss / 100 % 100);
        newMin = (newMin / 5) * 5;
        newMin = newMin + 5;
        int newTime = (newMin / 60) * 10000 + (newMin % 60) * 100;
        return newTime;
    }

    public static int GetCurrent5MinTime(int date, int hhmmss, List<TradeSection> tradeSectionList) {
        int HHMM = 0;
        Calendar dateTime = HHmmssToDateTime(date, hhmmss);
        boolean isInSection = false;
        // Sections are half-open, start included and end excluded, so a time exactly at a
        // section's end counts as outside it.
        for (int i = 0; i < tradeSectionList.size(); i++) {
            Calendar beginTime = HHmmToDateTime(tradeSectionList.get(i).beginDate, tradeSectionList.get(i).beginTime);
            Calendar endTime = HHmmToDateTime(tradeSectionList.get(i).endDate, tradeSectionList.get(i).endTime);
            if (dateTime.getTimeInMillis() >= beginTime.getTimeInMillis()
                    && dateTime.getTimeInMillis() < endTime.getTimeInMillis()) {
                isInSection = true;
            }
        }

        if (isInSection) {
            // Inside a section, the current minute is labelled by its end, so 09:32:12 becomes
            // 0933.
            dateTime.add(Calendar.MINUTE, 1);
            HHMM = dateTime.get(Calendar.HOUR_OF_DAY) * 100 + dateTime.get(Calendar.MINUTE);
        } else {
            // Outside every section the time snaps to a boundary; the list must be non-empty,
            // because get(0) is read here.
            Calendar startTradeTime = HHmmToDateTime(tradeSectionList.get(0).beginDate,
                    tradeSectionList.get(0).beginTime);
            Calendar endTradeTime = HHmmToDateTime(tradeSectionList.get(tradeSectionList.size() - 1).endDate,
                    tradeSectionList.get(tradeSectionList.size() - 1).endTime);
            // Before the first section, the end of the first trading minute is used.
            if (dateTime.getTimeInMillis() < startTradeTime.getTimeInMillis()) {
                startTradeTime.add(Calendar.MINUTE, 1);
                HHMM = startTradeTime.get(Calendar.HOUR_OF_DAY) * 100 + startTradeTime.get(Calendar.MINUTE);
            }
            // At or after the last section's end, that end time is used.
            if (dateTime.getTimeInMillis() >= endTradeTime.getTimeInMillis()) {
                HHMM = endTradeTime.get(Calendar.HOUR_OF_DAY) * 100 + endTradeTime.get(Calendar.MINUTE);
            }
            for (int i = 1; i < tradeSectionList.size(); i++) {
                Calendar prevEndTime = HHmmToDateTime(tradeSectionList.get(i - 1).endDate, tradeSectionList.get(i - 1).endTime);
                Calendar nextBeginTime = HHmmToDateTime(tradeSectionList.get(i).beginDate,
                        tradeSectionList.get(i).beginTime);
                if (dateTime.getTimeInMillis() >= prevEndTime.getTimeInMillis()
                        && dateTime.getTimeInMillis() < nextBeginTime.getTimeInMillis()) {
                    long difPrevEnd = Math.abs(dateTime.getTimeInMillis() - prevEndTime.getTimeInMillis());
                    long difNextStart = Math.abs(nextBeginTime.getTimeInMillis() - dateTime.getTimeInMillis());
                    // In a gap between sections, the nearer boundary wins; ties go to the previous
                    // section's end, otherwise the next section's first minute end is used.
                    if (difPrevEnd > difNextStart) {
                        nextBeginTime.add(Calendar.MINUTE, 1);
                        HHMM = nextBeginTime.get(Calendar.HOUR_OF_DAY) * 100 + nextBeginTime.get(Calendar.MINUTE);
                    } else {
                        HHMM = prevEndTime.get(Calendar.HOUR_OF_DAY) * 100 + prevEndTime.get(Calendar.MINUTE);
                    }
                }
            }
        }

        // Rounds the minute index up to the last minute of its 5-minute bucket, counted from the
        // first section's start: for a 0900 start, 0933 is index 32, 32-3+5 is 34, and
        // GetDateTimeFromIndex(34) gives 0935.
        int index = GetIndexFromTime(date, HHMM, tradeSectionList);
        if ((index + 1) % 5 == 0) {
            return HHMM;
        } else {
            index = index - ((index + 1) % 5) + 5;
            Calendar dt = GetDateTimeFromIndex(index, tradeSectionList);
            HHMM = dt.get(Calendar.HOUR_OF_DAY) * 100 + dt.get(Calendar.MINUTE);
            return HHMM;
        }
    }

    public static List<KLineData> AddMin5KLineToCurTime(KLineCommodityData commodityData, KLineData[] srcMin5KLine,
                                                        int date, int time, float yesterBalancePrice, int fileNo) {
        List<KLineData> kLineDataList = new ArrayList<KLineData>();
        // A date of 0 or missing bars means there is nothing to extend, so an empty list is
        // returned.
        if (srcMin5KLine == null || date == 0) {
            return kLineDataList;
        }
        if (commodityData.commodityMarketData.tradeSectionList == null
                || commodityData.commodityProperty.tradeSecNoList == null) {
            return kLineDataList;
        }
        // 获取处于显示数据范围的交易节时段信息
        List<TradeSection> tradeSectionList = CommonUtils.GetTimeRange(
                commodityData.commodityMarketData.tradeSectionList, commodityData.commodityProperty.tradeSecNoList);// 交易节信息
        // The commodity's section numbers matched no market section, so no day layout is known.
        if (tradeSectionList == null || (tradeSectionList != null && tradeSectionList.size() < 1)) // 商品所属交易节不在市场支持的交易节
        {
            return kLineDataList; // 商品所属交易节不在市场支持的交易节范围内
        }

        // time is HHmmss; the minute in progress is counted by moving to its end, so 09:32:12 is
        // looked up as 0933, and 2400 wraps to 0000.
        int hhmm = time / 100;
        int iMins = (hhmm / 100) * 60 + hhmm % 100;
        hhmm = (iMins + 1) / 60 * 100 + (iMins + 1) % 60;
        hhmm = hhmm % 2400;
        // 计算当前分钟线在交易日总共可有多少个5分钟线
        int totalMin = CommonUtils.GetIndexFromTime(date, hhmm, tradeSectionList) + 1;
        int totalLen = totalMin / 5;
        if (totalMin % 5 > 0) {
            totalLen++;
        }
        // 当前已存在多少个5分钟线
        int curTotalMin = 0;
        KLineData lastKLineData = null;
        if (srcMin5KLine.length > 0) {
            // 最后的一个5分钟线
            lastKLineData = srcMin5KLine[srcMin5KLine.length - 1];
            // Bar dates are yyyyMMddHHmm; the bar only counts when its yyyyMMdd is not before the
            // first section's begin date, otherwise today has no bars yet and curTotalMin stays 0.
            if (lastKLineData.date / 10000l >= tradeSectionList.get(0).beginDate) {
                int tempDate = (int) (lastKLineData.date / 10000l);
                int tempTime = (int) (lastKLineData.date % 10000l);

                curTotalMin = CommonUtils.GetIndexFromTime(tempDate, tempTime, tradeSectionList) + 1;
            }
        } else {
            curTotalMin = 0;
        }
        // Number of 5-minute bars already present; a last bar at 0920 is index 19, which is 20
        // minutes and 4 bars, so the loop fills buckets 4 to 6, at 0925, 0930 and 0935.
        int curLen = curTotalMin / 5;
        if (curTotalMin % 5 > 0) {
            curLen++;
        }
        // 补齐已有5分钟线之后到当前时点缺少的5分钟线
        for (int i = curLen; i < totalLen; i++) {

            // 根据时点序号获取时点
            Calendar dt = CommonUtils.GetDateTimeFromIndex(i * 5 + 4, tradeSectionList);
            // Index i*5+4 is the last minute of bucket i, so its end time labels the bar;
            // formatting as HHmm and parsing drops the leading zero, so "0925" becomes 925.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm");
            hhmm = TimeStringToInt(dateFormat.format(dt.getTime())); //0900->900

            // Date key rebuilt as yyyyMMdd*10000+HHmm from the section's calendar date, which can
            // differ from the date argument for sections that span a date change.
            long cTime = ((dt.get(Calendar.YEAR) * 10000 + (dt.get(Calendar.MONTH) + 1) * 100 + dt.get(Calendar.DAY_OF_MONTH))
                    * 10000l + hhmm);

            // 初始化参数
            KLineData tempKLineData = new KLineData();
            // fileNo is copied as-is into tradeDayFlag on every filler bar.
            tempKLineData.tradeDayFlag = fileNo;
            tempKLineData.date = cTime;
            // The first bucket of the day has no earlier bar, so every price comes from
            // yesterBalancePrice with zero volume, and it becomes lastKLineData; lastKLineData is
            // null only when no bars exist, and then curLen is 0, so this branch always runs
            // first.
            if (i == 0) {
                tempKLineData.balancePrice = yesterBalancePrice;
                tempKLineData.closePrice = yesterBalancePrice;
                tempKLineData.lowPrice = yesterBalancePrice;
                tempKLineData.highPrice = yesterBalancePrice;
                tempKLineData.openPrice = yesterBalancePrice;
                tempKLineData.reserveCount = 0;
                tempKLineData.totalAmount = 0;
                tempKLineData.totalMoney = 0;
                lastKLineData = tempKLineData;
            } else {
                // Later fillers are flat bars at the last known close, keeping its reserveCount
                // and carrying zero traded amount and money.
                tempKLineData.balancePrice = lastKLineData.closePrice;
                tempKLineData.closePrice = lastKLineData.closePrice;
                tempKLineData.lowPrice = lastKLineData.closePrice;
                tempKLineData.highPrice = lastKLineData.closePrice;
                tempKLineData.openPrice = lastKLineData.closePrice;
                tempKLineData.reserveCount = lastKLineData.reserveCount;
                tempKLineData.totalAmount = 0;
                tempKLineData.totalMoney = 0;
            }
            kLineDataList.add(tempKLineData);
        }

        return kLineDataList;
    }

    public static KLineData[] CopyKLineData(List<KLineData> src, KLineData[] dest) {
        // An empty src returns the same dest array, not a copy.
        if (src == null || src.size() == 0) {
            return dest;
        }
        // With no history, src's elements are copied into a new array of the same length.
        if (dest == null || dest.length == 0) {
            KLineData[] tempKLineData = new KLineData[src.size()];
            for (int i = 0; i < src.size(); i++) {
                tempKLineData[i] = src.get(i);
            }
            return tempKLineData;
        }
        // 如果需要添加的数据时间比历史数据都大，直接追加到末尾
        if (src.get(0).date > dest[dest.length - 1].date) {
            // Fast path: when all of src lies after dest's last date, the two are concatenated
            // without comparing dates.
            KLineData[] tempKLineData = new KLineData[dest.length + src.size()];
            for (int i = 0; i < dest.length; i++) {
                tempKLineData[i] = dest[i];
            }
            for (int i = 0; i < src.size(); i++) {
                tempKLineData[dest.length + i] = src.get(i);
            }
            return tempKLineData;
        }

        // 按时间合并src和dest，时间相同时取src
        ArrayList<KLineData> tempList = new ArrayList<KLineData>();
        // Two-pointer merge of two lists sorted by ascending date; on equal dates src's bar is
        // kept and dest's is skipped: dest 0930,0935,0940 with src 0935,0945 gives 0930, src 0935,
        // 0940, 0945.
        int i = 0, j = 0;
        while (i < src.size() && j < dest.length) {
            if (src.get(i).date <= dest[j].date) {
                KLineData tempKlineData = src.get(i++);
                tempList.add(tempKlineData);
                if (tempKlineData.date == dest[j].date) {
                    j++;
                }
            } else {
                tempList.add(dest[j++]);
            }
        }
        while (i < src.size()) {
            tempList.add(src.get(i++));
        }
        while (j < dest.length) {
            tempList.add(dest[j++]);
        }
        KLineData[] tempKLineData = new KLineData[tempList.size()];
        for (int k = 0; k < tempList.size(); k++) {
            tempKLineData[k] = tempList.get(k);
        }
        return tempKLineData;
    }

    public static Calendar CheckDateTime(Calendar dateTime, List<TradeSection> tradeSectionList, int iMin) {
        // Checks each pair of neighbouring sections; with fewer than two sections nothing is
        // checked and the Calendar is returned unchanged.
        for (int i = 1; i < tradeSectionList.size(); i++) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            //格式化dateTime.getTime();
            int curTime = TIMEStringToInt(dateFormat.format(dateTime.getTime()));
            // When both sections fall on the same date, only a time strictly inside the gap is
            // moved back by iMin minutes; with sections 0900-1130 and 1330-1500, 12:00:00 is moved
            // back.
            if (tradeSectionList.get(i - 1).endDate == tradeSectionList.get(i).beginDate) {
                if (curTime > tradeSectionList.get(i - 1).endTime * 100
                        && curTime < tradeSectionList.get(i).beginTime * 100) {
                    dateTime.add(Calendar.MINUTE, -iMin);
                    return dateTime;
                }
            } else {
                // When the gap crosses a date change, a time after the previous end or before the
                // next begin counts as outside trading.
                if (curTime > tradeSectionList.get(i - 1).endTime * 100
                        || curTime < tradeSectionList.get(i).beginTime * 100) {
                    dateTime.add(Calendar.MINUTE, -iMin);
                    return dateTime;
                }
            }
            // On the last pair, the wrap-around gap from the last section's end to the first
            // section's begin is also checked; the passed Calendar itself is changed and returned.
            if (i == tradeSectionList.size() - 1) {
                if (tradeSectionList.get(tradeSectionList.size() - 1).endDate == tradeSectionList.get(0).beginDate) {
                    if (curTime > tradeSectionList.get(tradeSectionList.size() - 1).endTime * 100
                            || curTime < tradeSectionList.get(0).beginTime * 100) {
                        dateTime.add(Calendar.MINUTE, -iMin);
                        return dateTime;
                    }
                } else {
                    if (curTime > tradeSectionList.get(tradeSectionList.size() - 1).endTime * 100
                            || curTime < tradeSectionList.get(0).beginTime * 100) {
                        dateTime.add(Calendar.MINUTE, -iMin);
                        return dateTime;
                    }
                }
            }
        }
        return dateTime;
    }

    public static String HHMMSSIntToString(int iTime) {
        StringBuilder format = new StringBuilder();
        // Left-pads with zeros to six digits before splitting: 93015 becomes "093015", which gives
        // "09:30:15"; any digits beyond six end up in the seconds part.
        for ( format.append(iTime).append(""); format.toString().length() < 6; ) {
            String str = format.toString();
            format = new StringBuilder();
            //不够位数在前面补0
            format.append("0").append(str);
        }
        return format.toString().substring(0, 2) + ":" + format.toString().substring(2, 4) + ":"
                + format.toString().substring(4);
    }

    public static String HHMMIntToString(int iTime) {
        StringBuilder format = new StringBuilder();
        // Same padding to four digits: 930 gives "09:30".
        for ( format.append(iTime).append(""); format.toString().length() < 4; ) {
            String str = format.toString();
            format = new StringBuilder();
            //不够位数在前面补0
            format.append("0").append(str);
        }
        return format.toString().substring(0, 2) + ":" + format.toString().substring(2);
    }

    public static String TIMEIntToString(int iTime) {
        // No zero padding here: 905 gives "9:5".
        return iTime / 100 + ":" + iTime % 100;
    }

    public static int TIMEStringToInt(String strTime) {
        // Strips ':' and '-' and parses what is left, so "09:30:15" gives 93015; any other
        // non-digit throws NumberFormatException.
        return Integer.parseInt(strTime.replaceAll(":", "").replaceAll("-", ""));
    }

    /**
     * Public shared formatter used by HHmmToDateTime to parse yyyyMMdd plus HHmm.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");

    public static Calendar HHmmToDateTime(int yyyyMMdd, int HHmm) {
        // Pads the date to six characters and the time to four: 930 becomes "0930", so it lines up
        // with the HHmm part of the pattern.
        String date = yyyyMMdd + "";
        for ( ; date.length() < 6; ) {
            date = "0" + date;
        }
        String time = HHmm + "";
        for ( ; time.length() < 4; ) {
            time = "0" + time;
        }
        Calendar cal = Calendar.getInstance();
        try {
            // The parsed Date goes through the shared static dateTime field; on a parse failure,
            // the inputs are logged and null is returned.
            dateTime = dateFormat.parse(date + time);
            cal.setTime(dateTime);
            return cal;
        } catch (Exception e) {
            GnntLog.e(tag, "date=" + date + "time" + time);
            return null;
        }
    }

    /**
     * Holds the Date last parsed by HHmmToDateTime.
     */
    private static Date dateTime;

    /**
     * Turns a Calendar time back into HHmm text for TIMEStringToInt.
     */
    private static SimpleDateFormat hhmmDateFormat = new SimpleDateFormat("HHmm");

    private static SimpleDateFormat yyyyMMddHHmmssDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Six-digit time version of HHmmToDateTime: 93015 is padded to "093015"; it uses a local Date
     * and returns null without logging when parsing fails.
     */
    public static Calendar HHmmssToDateTime(int yyyyMMdd, int HHmmss) {
        String date = yyyyMMdd + "";
        for ( ; date.length() < 6; ) {
            date = "0" + date;
        }
        String time = HHmmss + "";
        for ( ; time.length() < 6; ) {
            time = "0" + time;
        }
        Calendar cal = Calendar.getInstance();
        try {
            Date dateTime = yyyyMMddHHmmssDateFormat.parse(date + time);
            cal.setTime(dateTime);
            return cal;
        } catch (Exception e) {
            return null;
        }
    }

    public static int GetTotalMinute(List<TradeSection> tradeSectionList) {
        // Sums whole trading minutes over all sections, using the begin and end dates so sections
        // that cross a date change are measured correctly: 0900-1130 plus 1330-1500 gives 150+90,
        // or 240.
        int iMin = 0;
        for (int i = 0; i < tradeSectionList.size(); i++) {
            Calendar beginTime = HHmmToDateTime(tradeSectionList.get(i).beginDate, tradeSectionList.get(i).beginTime);
            Calendar endTime = HHmmToDateTime(tradeSectionList.get(i).endDate, tradeSectionList.get(i).endTime);
            long diff = (endTime.getTimeInMillis() - beginTime.getTimeInMillis());
            iMin += (diff / (60 * 1000));
        }
        return iMin;
    }

    // iIndex该交易日内分钟的时点序号，0开始
    public static int GetTimeFromIndex(int iIndex, List<TradeSection> tradeSectionList) {
        // Index is 0-based, but minute i is labelled by its end, so the offset from the section
        // start is iIndex+1.
        int iIndexCur = iIndex + 1;
        for (int i = 0; i < tradeSectionList.size(); i++) {
            Calendar beginTime = HHmmToDateTime(tradeSectionList.get(i).beginDate, tradeSectionList.get(i).beginTime);
            Calendar endTime = HHmmToDateTime(tradeSectionList.get(i).endDate, tradeSectionList.get(i).endTime);
            long diff = (endTime.getTimeInMillis() - beginTime.getTimeInMillis());
            int iRange = (int) diff / (60 * 1000);
            // Walks the sections, taking each section's length off the offset until it fits: with
            // 0900-1130 and 1330-1500, index 0 gives 901, index 149 gives 1130, and index 150
            // gives 1331.
            if (iRange >= iIndexCur) {
                beginTime.add(Calendar.MINUTE, iIndexCur);
                return TIMEStringToInt(hhmmDateFormat.format(beginTime.getTime()));
            } else {
                iIndexCur = iIndexCur - iRange;
            }
        }
        // An index past the end of the day returns the last section's endTime.
        return tradeSectionList.get(tradeSectionList.size() - 1).endTime;
    }

    public static Calendar GetDateTimeFromIndex(int iIndex, List<TradeSection> tradeSectionList) {
        // Calendar version of GetTimeFromIndex, so the section's date is kept; this current-time
        // Calendar is returned only for an empty list.
        Calendar dateTime = Calendar.getInstance();
        int iIndexCur = iIndex + 1;
        for (int i = 0; i < tradeSectionList.size(); i++) {
            Calendar beginTime = HHmmToDateTime(tradeSectionList.get(i).beginDate, tradeSectionList.get(i).beginTime);
            Calendar endTime = HHmmToDateTime(tradeSectionList.get(i).endDate, tradeSectionList.get(i).endTime);
            long diff = (endTime.getTimeInMillis() - beginTime.getTimeInMillis());
            int iRange = (int) diff / (60 * 1000);
            if (iRange >= iIndexCur) {
                beginTime.add(Calendar.MINUTE, iIndexCur);
                return beginTime;
            } else {
                iIndexCur = iIndexCur - iRange;
                // An index past the last section returns that section's end.
                if (i == tradeSectionList.size() - 1) {
                    return endTime;
                }
            }
        }
        return dateTime;
    }

    public static int GetIndexFromTime(int iDate, int iTime, List<TradeSection> tradeSectionList) {
        // Starts at -1 so that the end of the first minute maps to index 0; for example, 0901 in a
        // 0900 section gives -1+1, or 0.
        int iIndex = -1;
        Calendar dateTime = HHmmToDateTime(iDate, iTime);
        for (int i = 0; i < tradeSectionList.size(); i++) {
            Calendar beginTime = HHmmToDateTime(tradeSectionList.get(i).beginDate, tradeSectionList.get(i).beginTime);
            Calendar endTime = HHmmToDateTime(tradeSectionList.get(i).endDate, tradeSectionList.get(i).endTime);
            // A time before this section's start, either in a gap or before the day, returns the
            // last minute index of the previous section; before the first section this early
            // return gives -1, because the clamp below is skipped.
            if ((beginTime.getTimeInMillis() - dateTime.getTimeInMillis()) > 0) {
                return iIndex;
            } else if (((endTime.getTimeInMillis() - dateTime.getTimeInMillis()) >= 0)
                    && ((beginTime.getTimeInMillis() - dateTime.getTimeInMillis()) <= 0)) {
                // Inside the section, the whole minutes since its start are added and the walk
                // stops: 1331 after a 150-minute section gives -1+150+1, or 150.
                iIndex += (int) (dateTime.getTimeInMillis() - beginTime.getTimeInMillis()) / (60 * 1000);
                break;
            } else {
                // A section that lies wholly before the time adds its full length, so a time after
                // the last section maps to the last index, total minus 1.
                iIndex += (int) (endTime.getTimeInMillis() - beginTime.getTimeInMillis()) / (60 * 1000);
            }
        }
        // A time exactly at the first section's start gives -1 and is clamped to 0.
        if (iIndex < 0) {
            iIndex = 0;
        }
        return iIndex;
    }

    public static int GetIndexFromTime(int iTime, List<TradeSection> tradeSectionList) {
        // Time-only variant that compares HHmm ints without dates, so sections are assumed to run
        // in ascending clock order within one day.
        int iIndex = -1;
        for (int i = 0; i < tradeSectionList.size(); i++) {
            if (iTime < tradeSectionList.get(i).beginTime) {
                return iIndex;
            } else if ((tradeSectionList.get(i).endTime >= iTime) && (iTime >= tradeSectionList.get(i).beginTime)) {
                // Adds the minutes into the section but does not stop; the loop ends when a later
                // section's begin exceeds iTime, or when the list runs out.
                iIndex += iTime / 100 * 60 + (iTime % 100)
                        - (tradeSectionList.get(i).beginTime / 100 * 60 + (tradeSectionList.get(i).beginTime % 100));
            } else {
                iIndex += tradeSectionList.get(i).endTime / 100 * 60 + (tradeSectionList.get(i).endTime % 100)
                        - (tradeSectionList.get(i).beginTime / 100 * 60 + (tradeSectionList.get(i).beginTime % 100));
            }

        }
        // Same clamp as the dated version; a time before the first section still returns -1 from
        // inside the loop.
        if (iIndex < 0) {
            iIndex = 0;
        }
        return iIndex;
    }

    public static int TimeStringToInt(String strTime) {
        // Same parsing as TIMEStringToInt: separators are stripped, so "0900" gives 900.
        return Integer.parseInt(strTime.replaceAll(":", "").replaceAll("-", ""));
    }

    public static List<TradeSection> FormatTadeSectionList(List<TradeSection> tradeSectionList) {
        for (TradeSection tradeSection : tradeSectionList) {
        }
        return null;
    }

    public static void main(String args[]) {
        ResourceBundle rb = null;

        String s2 = "";
        try {
            // getBundle() 方法用于获取属性文件，属性文件名为 "string"
            rb = ResourceBundle.getBundle("rc/string", new Locale(""));

            // 使用 getString() 方法获取属性值，属性为 s2
            String s1 = (String) rb.getString("s2");
            if (s1 != null) {
                // ResourceBundle reads property files as ISO-8859-1, so re-decoding those bytes as
                // GBK recovers text that was stored in GBK.
                s2 = new String(s1.getBytes("8859_1"), "GBK");
            } else {
                System.out.println("null");
            }
        } catch (Exception e) {
            // A missing bundle or key raises an exception, which is printed, and s2 stays empty.
            e.printStackTrace();
        }
        System.out.println("rb:" + rb);
        System.out.println(s2);
    }
}
