/*
 * Builds a data-plan screen from three row kinds registered in the constructor. Type 100 is a plan
 * title with its end time, type 110 is a usage ring with remaining and total amounts, and type 120
 * is a divider with nothing to bind. convert casts each item to FlowItemBean, and bindFlowItem
 * switches on the row's view type to fill it.
 */
package cn.taltatra.mycar.adapter;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.FlowItemBean;
import cn.taltatra.mycar.view.RxRoundProgressBar;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

//流量套餐
public class FlowDataAdapter extends BaseMultiItemQuickAdapter {

    public FlowDataAdapter(List data) {
        super(data);
        addItemType(100, R.layout.item_flow_title);
        addItemType(110, R.layout.item_flow_pragress);
        addItemType(120, R.layout.item_flow_divide);
    }

    protected void bindFlowItem(BaseViewHolder viewHolder, FlowItemBean item) {

        switch (viewHolder.getItemViewType()) {
            case 100:
                viewHolder.setText(R.id.package_name_tv, item.getTitle());
                String endTime = item.getEndTime();
                String timeContent = MyCarApplication.getInstance().getResources().getString(R.string.flow_title);
                // The end time string is inserted into the flow_title format.
                viewHolder.setText(R.id.validity_time_tv, String.format(timeContent, endTime));
                break;
            case 110:

                RxRoundProgressBar rproBar = viewHolder.getView(R.id.progressBar);
                rproBar.setProgressColor(item.getColorId());

                int totalValue=item.getTotalValue();
                int usedValue=item.getUsedValue();
                // The remaining amount shown in the text is this raw difference, while the total
                // is shown divided by 1024.
                int surplus=totalValue- usedValue;
                NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                // 设置精确到小数点后2位
                numberFormat.setMaximumFractionDigits(2);
                // Fraction still remaining. Example: total 2048 and used 512 give surplus 1536 and
                // 0.75, which formats as "75".
                float value = (float)surplus/ (float)totalValue;
                // This is formatted with '.' as the decimal point so that it can be read back
                // below with Float.valueOf.
                String flowResidue = numberFormat.format(value * 100);
                String residueText= MyCarApplication.getInstance().getResources().getString(R.string.flow_residue);
                // flow_residue gets the integer surplus, for example 1536.
                String remaining=String.format(residueText ,surplus);

                // Always two decimals. Example: total 2048 gives 2.00 and total 1536 gives 1.50,
                // inserted into flow_total.
                DecimalFormat fnum = new DecimalFormat("0.00"  );
                float v=totalValue/1024f;
                String vv=fnum.format( v  );
                String total= MyCarApplication.getInstance().getResources().getString(R.string.flow_total);
                String total_value=String.format(total,vv);

                // The bar is set to 0 before setAnimProgress gets the remaining percentage, for
                // example 75.0.
                rproBar.setProgress(0);
                rproBar.setAnimProgress(Float.valueOf(flowResidue));
                viewHolder.setText(R.id.total_flow_tv, total_value);
                viewHolder.setText(R.id.surplus_flow, remaining);
                break;
            case 120:

                break;

        }

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items of any other type throw ClassCastException here.
        FlowItemBean bean = (FlowItemBean) item;
        bindFlowItem(helper, bean);
    }
}
