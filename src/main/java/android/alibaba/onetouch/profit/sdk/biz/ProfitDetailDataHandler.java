/*
 * Flattens a ProfitDetail into one ordered list of ProfitDetailBaseData rows, each tagged with a
 * type number. The list holds one header row, then one row per calculator entry, then, for each
 * block, a section-title row followed by one row per form element. BizProfit.getProfitDetail
 * returns this list directly.
 */
package android.alibaba.onetouch.profit.sdk.biz;

import android.alibaba.onetouch.profit.sdk.pojo.ProfitDetail;
import android.alibaba.onetouch.profit.sdk.pojo.ProfitDetailBaseData;

import java.util.ArrayList;

public class ProfitDetailDataHandler {

    public static ArrayList<ProfitDetailBaseData> dataHandler(ProfitDetail data) {
        ArrayList<ProfitDetailBaseData> list = new ArrayList<>();
        // A null detail gives null rather than an empty list.
        if (data == null) {
            return null;
        }
        ProfitDetailBaseData header = new ProfitDetailBaseData();
        ProfitDetailBaseData.ProfitDetailHeader d1 = new ProfitDetailBaseData.ProfitDetailHeader();
        d1.amount = data.amount;
        d1.pageTile = data.pageTile;
        d1.businessType = data.businessType;
        d1.currency = data.currency;
        d1.businessTypeName = data.businessTypeName;
        header.header = d1;
        // When data is non-null the header row always comes first. For example, two calculator
        // entries and one block with three form elements give seven rows typed 4, 3, 3, 1, 2, 2,
        // 2.
        header.type = 4;
        list.add(header);

        if (data.calculator != null && data.calculator.size() > 0) {

            for (int i = 0; i < data.calculator.size(); i++) {
                ProfitDetailBaseData title = new ProfitDetailBaseData();
                title.calculate = data.calculator.get(i);
                // This sets maxWidth on the calculator object taken from data itself, so the
                // ProfitDetail passed in is changed as well.
                title.calculate.maxWidth = 0;
                title.type = 3;
                list.add(title);
            }
        }

        if (data.blocks != null && data.blocks.size() > 0) {
            for (int i = 0; i < data.blocks.size(); i++) {
                ProfitDetail.SectionInfo section = data.blocks.get(i);
                // Null blocks add no rows, but a block with a null formEles list still adds its
                // title row.
                if (section != null) {
                    ProfitDetailBaseData section_title = new ProfitDetailBaseData();
                    ProfitDetailBaseData.ProfitDetailSection title = new ProfitDetailBaseData.ProfitDetailSection(section.name);
                    section_title.section = title;
                    section_title.type = 1;
                    list.add(section_title);
                    if (section.formEles != null) {
                        for (int m = 0; m < section.formEles.size(); m++) {
                            ProfitDetailBaseData content = new ProfitDetailBaseData();
                            content.content = section.formEles.get(m);
                            content.type = 2;
                            list.add(content);
                        }
                    }
                }
            }
        }
        return list;
    }
}
