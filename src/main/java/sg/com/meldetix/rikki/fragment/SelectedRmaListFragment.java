/*
 * Shows a list of RMA transactions as cards and submits them one at a time on request. The list on
 * screen (rmaList) and the submit queue (rmaValidList) are separate lists. refresh reloads both
 * from the logged-in user's open transactions, while submitting removes entries only from the
 * queue. Submit-all asks for confirmation, refreshes, then calls submitNext, which sends the head
 * of the queue through SubmitRMAAsyncTask. The task reports back through onRMASubmittedListener,
 * which drops the head and continues. Tapping a card opens RmaFormActivity for that RMA number.
 */
package sg.com.meldetix.rikki.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sg.com.meldetix.framework.util.CDialogUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.asyncTask.SubmitRMAAsyncTask;
import sg.com.meldetix.rikki.base.BaseFragment;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.helper.DateUtility;
import sg.com.meldetix.rikki.listener.OnRMASubmittedListener;
import sg.com.meldetix.rikki.model.MobileRMARecordDTO;

/**
 * Must be hosted by an RMAListActivity, because onClick and submitNext cast getActivity() to it to
 * reach its dialog helper.
 */
public class SelectedRmaListFragment extends BaseFragment implements View.OnClickListener, OnRMASubmittedListener {

   private RecyclerView recycleView;

   /**
    * Backs the adapter: every bind and the item count read this field, so replacing it must be
    * followed by notifyDataSetChanged.
    */
   private List<RmaTransaction> rmaList = new ArrayList<>();
   /**
    * Submit queue in which index 0 is the RMA being handled; entries leave from the front as each
    * one is validated away or submitted.
    */
   private List<RmaTransaction> rmaValidList = new ArrayList<>();
   private SelectedRmaFormAdapter adapter;

   private ControllerHelper controllerHelper;

   private FloatingActionButton submitAllBtn;

   public SelectedRmaListFragment() {
      // Required empty public constructor
   }

   /**
    * Keeps the given list by reference for display and a copy as the queue, so removing queue
    * entries during a submit does not shrink the list on screen.
    */
   public static SelectedRmaListFragment newInstance(List<RmaTransaction> rmaList) {
      SelectedRmaListFragment fragment = new SelectedRmaListFragment();
      fragment.rmaList = rmaList;

      fragment.rmaValidList = new ArrayList<>(rmaList);

      return fragment;
   }

   /**
    * Does nothing until onCreateView has set controllerHelper, and that also keeps the adapter
    * from being used while still null.
    */
   public void refresh() {
      if (controllerHelper != null) {
         rmaList = controllerHelper.getRmaController()
               .getOpenRmaTransactions(PreferenceUtil.getInstance(getContext()).getLoggedInUserId());

         // Rebuilds the queue from the fresh list, discarding any entries left over from an
         // earlier submit chain.
         rmaValidList = new ArrayList<>(rmaList);
         adapter.notifyDataSetChanged();
      }
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);

      // Reloads each time the fragment becomes visible; calls made before the view exists fall
      // through the null check in refresh.
      if (isVisibleToUser) {
         refresh();
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      // Inflate the layout for this fragment
      View v = inflater.inflate(R.layout.fragment_selected_rma_listing, container, false);

      initViews(v);
      // Set after initViews creates the adapter, so refresh can only run once the adapter exists.
      this.controllerHelper = Session.getInstance().getControllerHelper(getActivity());

      submitAllBtn = (FloatingActionButton) v.findViewById(R.id.submitAllBtn);
      submitAllBtn.setOnClickListener(this);

      return v;
   }

   private void initViews(View v) {
      recycleView = (RecyclerView) v.findViewById(R.id.recycleView);

      LinearLayoutManager llm = new LinearLayoutManager(getContext());
      recycleView.setLayoutManager(llm);

      adapter = new SelectedRmaFormAdapter();
      recycleView.setAdapter(adapter);
   }

   @Override
   public void onClick(View view) {
      // The confirm listener refreshes before submitting, so the queue holds every current open
      // transaction rather than what an earlier chain left behind. Choosing no passes a null
      // listener and submits nothing.
      if (view.getId() == submitAllBtn.getId()) {
         ((RMAListActivity) getActivity()).getDialogUtil().showYesNoDialog(
               getString(R.string.lb_warning),
               getString(R.string.msg_are_you_sure_you_want_to_submit_all),
               getString(R.string.yes), new CDialogUtil.RDialogOnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog) {
                     refresh();
                     submitNext();
                  }
               }, getString(R.string.no), null);
      }
   }

   /**
    * Takes the head of the queue. The next item is taken after a failed validation or, through
    * onRMASubmittedListener, after a successful submit; an empty queue ends the chain.
    */
   private void submitNext() {
      if (rmaValidList.size() == 0) {
         return;
      }

      RmaTransaction rmaTransaction = rmaValidList.get(0);
      final RMAListActivity activity = (RMAListActivity) getActivity();

      // Builds the full record to send from the RMA number of the queue head.
      final MobileRMARecordDTO dto = controllerHelper.getRmaController()
            .prepareFullRmaDTOToSubmit(rmaTransaction.getRmaNumber());

      // Asks for confirmation only when a used part was confirmed, the record needs NVRAM (a count
      // above zero) and no NVRAM data is attached (null or empty). Otherwise the record goes
      // straight to the task below without calling validate.
      if (dto.getRmaInformationDto().isMobileConfirmedUsedPart() &&
            (dto.getRmaInformationDto().getNvRamRequired() > 0) &&
            (dto.getNvRamBase64() == null || dto.getNvRamBase64().length() == 0)) {
         // Cancel has no listener, so cancelling leaves this record at the head of the queue and
         // ends the chain.
         activity.getDialogUtil().showYesNoDialog(rmaTransaction.getRmaNumber(), getString(
               R.string.msg_are_you_sure_you_want_to_submit_without_nvram),
               getString(R.string.lb_yes),new CDialogUtil.RDialogOnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog) {

                     // Validation runs only on this confirmed path.
                     List<String> errors = dto.validate(controllerHelper);

                     if (errors.size() > 0) {
                        // Errors are joined with HTML line breaks for the error dialog, so two
                        // messages A and B become "A<br>B".
                        String joinedErrors = TextUtils.join("<br>", errors);
                        activity.getDialogUtil().showErrorDialog(joinedErrors);

                        // A record that fails validation is dropped from the queue and the chain
                        // moves on, so one bad record does not stop the others.
                        rmaValidList.remove(0);
                        submitNext();
                     } else {
                        // The task calls back onRMASubmittedListener on this fragment, which
                        // continues the chain.
                        SubmitRMAAsyncTask task = new SubmitRMAAsyncTask(dto, activity);
                        task.setListener(SelectedRmaListFragment.this);
                        task.execute();
                     }
                  }
               }, getString(R.string.lb_cancel), null).show();
      } else {
         SubmitRMAAsyncTask task = new SubmitRMAAsyncTask(dto, activity);
         task.setListener(this);
         task.execute();
      }
   }

   /**
    * A failed submit stops the chain, as on the Open tab.
    */
   @Override
   public void onRMASubmittedListener(boolean isSubmitted) {
      // Removing the head before calling submitNext is required: submitNext always takes index 0,
      // so without the removal the same record would be sent again.
      if (isSubmitted) {
         rmaValidList.remove(0);
         submitNext();
      }
   }

   /**
    * Replaces only the displayed list; the submit queue keeps its entries until the next refresh.
    */
   public void onRMADownloaded(List<RmaTransaction> rmaList) {
      this.rmaList = rmaList;
      adapter.notifyDataSetChanged();
   }

   @Override
   public String getFormTitle() {
      return "Selected RMA List";
   }

   /**
    * Binds rmaList entries to card_view_rma_list cards. It reads the fragment's current rmaList on
    * every call, so reassigning that field takes effect after a notify.
    */
   public class SelectedRmaFormAdapter
         extends RecyclerView.Adapter<SelectedRmaFormAdapter.FormViewHolder> {

      public class FormViewHolder extends RecyclerView.ViewHolder {

         private final LinearLayout headerView;
         private final TextView tvRmaNumber;
         private final TextView tvNoOfVisit;
         private final TextView tvModelDescription;
         private final TextView tvProblemDescription;
         private final TextView tvCustomerName;
         private final TextView tvAddress;
         private final TextView tvPhoneNumber;
         private final TextView tvRmaStatus;
         private final TextView tvRmaDate;
         private final TextView tvSerialNumber;
         private final TextView tvWarrantyStatus;

         FormViewHolder(View itemView) {
            super(itemView);
            headerView = (LinearLayout) itemView.findViewById(R.id.headerView);
            tvRmaNumber = (TextView) itemView.findViewById(R.id.tvRmaNumber);
            tvNoOfVisit = (TextView) itemView.findViewById(R.id.tvNoOfVisit);
            tvModelDescription = (TextView) itemView.findViewById(R.id.tvModelDescription);
            tvProblemDescription = (TextView) itemView.findViewById(R.id.tvProblemDescription);
            tvCustomerName = (TextView) itemView.findViewById(R.id.tvCustomerName);
            tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
            tvPhoneNumber = (TextView) itemView.findViewById(R.id.tvPhoneNumber);
            tvRmaStatus = (TextView) itemView.findViewById(R.id.tvRmaStatus);
            tvRmaDate = (TextView) itemView.findViewById(R.id.tvRmaDate);
            tvSerialNumber = (TextView) itemView.findViewById(R.id.tvSerialNumber);
            tvWarrantyStatus = (TextView) itemView.findViewById(R.id.tvWarrantyStatus);
         }
      }

      @Override
      public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View v = LayoutInflater.from(parent.getContext())
               .inflate(R.layout.card_view_rma_list, parent, false);

         return new FormViewHolder(v);
      }

      @Override
      public void onBindViewHolder(final FormViewHolder holder, final int position) {
         final RmaTransaction rmaObj = rmaList.get(position);
         holder.tvRmaNumber.setText(rmaObj.getRmaNumber());

         String noOfVisit = "Visit #: " + rmaObj.getRepairTimeNumber();
         holder.tvNoOfVisit.setText(noOfVisit);

         // The visit number is stored as text and parsed for the comparison. With a limit of 1,
         // visit "1" gets the second header colour and visit "2" or more gets the first, so repeat
         // visits stand out.
         int visitNo = Integer.parseInt(rmaObj.getRepairTimeNumber());
         int maxNoOfVisit = Integer.parseInt("1");

         if (visitNo > maxNoOfVisit) {
            holder.headerView.setBackgroundColor(Color.rgb(34, 139, 34));
         }
         else {
            holder.headerView.setBackgroundColor(Color.rgb(0, 122, 201));
         }

         holder.tvModelDescription.setText(rmaObj.getMachine().getModelDescription());
         holder.tvProblemDescription.setText(rmaObj.getProblemDescription());
         holder.tvCustomerName.setText(
               rmaObj.getCustomer().getGivenName() + " " + rmaObj.getCustomer()
                     .getFamilyName());
         holder.tvAddress.setText(
               rmaObj.getCustomer().getAddress1() + " " + rmaObj.getCustomer().getAddress2() + " "
                     + rmaObj.getCustomer().getAddress3());
         holder.tvPhoneNumber.setText(rmaObj.getCustomer().getMobileNumber());

         // A non-empty concurrent status is shown ahead of the header status as "concurrent /
         // header"; when it is null or empty, only the header status is shown.
         String rmaStatus = rmaObj.getRmaConcurrentStatusName();
         if (rmaStatus != null && !rmaObj.getRmaConcurrentStatusName().isEmpty()
               && !rmaObj.getRmaConcurrentStatusName().equals("")) {
            holder.tvRmaStatus
                  .setText(rmaObj.getRmaConcurrentStatusName() + " / " + rmaObj.getRmaHeaderStatusName());
         }
         else {
            holder.tvRmaStatus.setText(rmaObj.getRmaHeaderStatusName());
         }

         // The stored created date, in yyyy-MM-dd HH:mm:ss, is reshown as yyyy/MM/dd HH:mm,
         // dropping the seconds. A null or unparseable date leaves the field blank.
         SimpleDateFormat sdfFrom = new SimpleDateFormat(DateUtility.DATE_TIME_FORMAT1,
               Locale.ENGLISH);
         SimpleDateFormat sdfTo = new SimpleDateFormat(DateUtility.DATE_HOUR_MINUTE_FORMAT,
               Locale.ENGLISH);
         String dateTime = "";
         try {
            if (rmaObj.getCreatedDate() != null) {
               Date date = sdfFrom.parse(rmaObj.getCreatedDate());
               dateTime = sdfTo.format(date);
            }
         } catch (ParseException e) {
            e.printStackTrace();
         }

         holder.tvRmaDate.setText(dateTime);
         holder.tvSerialNumber.setText("SN: " + rmaObj.getSerialNumber());
         holder.tvWarrantyStatus.setText(rmaObj.getWarrantyStatus());

         holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent = new Intent(getActivity(), RmaFormActivity.class);
               // Passes the RMA number under the RMA_NUMBER extra so RmaFormActivity can load the
               // record.
               intent.putExtra("RMA_NUMBER", rmaObj.getRmaNumber());
               startActivity(intent);
            }
         });
      }

      @Override
      public int getItemCount() {
         return rmaList.size();
      }
   }
}
