/*
 * Lists the files attached to one RMA, identified by the number passed in the launching intent,
 * and lets the user add or remove them. On creation the list is loaded from the RMA file
 * controller, and a RecyclerView adapter renders it straight from the shared rmaFileList field.
 * The speed-dial button either records a folder to start the file picker in, or opens the system
 * document picker. Picked files come back through onActivityResult, which validates each one,
 * copies the files that pass into the RMA's directory and saves a record. Files that fail are
 * still shown, with their warning, but are neither copied nor saved.
 */
package sg.com.meldetix.rikki.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.obdario.androidfilepickerlibrary.FileInfo;
import com.github.obdario.androidfilepickerlibrary.FilePicker;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.base.BaseLoggedInActivity;
import sg.com.meldetix.rikki.database.model.RmaFile;
import sg.com.meldetix.rikki.util.ToastUtil;

/**
 * Every list change (load, add, delete) goes through rmaFileList and is followed by
 * notifyDataSetChanged, because the adapter reads that list directly.
 */
public class RmaFilesActivity extends BaseLoggedInActivity {
    private MenuItem miBack;
    private String rmaNumber;
    private RecyclerView recycleView;
    private RmaFileAdapter adapter;
    private FabSpeedDial fabSpeedDial;
    /**
     * Folder chosen through the folder action; it is passed as the picker's initial location and
     * stays null until the user picks one.
     */
    private Uri selectedUri;

    public static final String EXTRA_RMA_NUMBER = "RMA_NUMBER";
    /**
     * Holds both saved entries, which carry an RMA file id, and rejected entries, which have no id
     * and a warning text.
     */
    private List<RmaFile> rmaFileList;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back_only, menu);

        // Cached here because onPrepareOptionsMenu attaches its click listener to this item, and
        // that method runs after this one.
        miBack = menu.findItem(R.id.miBack);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        miBack.setOnMenuItemClickListener(item -> {
            finish();
            return true;
        });

        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rma_files);
        this.setTitle(R.string.lbl_files);

        rmaNumber = getIntent().getStringExtra(EXTRA_RMA_NUMBER);
        // Loaded before initView so the adapter has data on its first layout.
        rmaFileList = getControllerHelper().getRmaFileController().getFileByRmaNumber(rmaNumber);

        initView();
    }


    private void initView() {
        recycleView = findViewById(R.id.recycleView);

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(manager);

        adapter = new RmaFileAdapter();
        recycleView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        fabSpeedDial = findViewById(R.id.fabSpeedDial);
        fabSpeedDial.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Request code 107 marks a folder pick and 106 a file pick; onActivityResult
                // branches on these same numbers.
                if (menuItem.getItemId() == R.id.action_folder) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(intent, 107);
                } else if (menuItem.getItemId() == R.id.action_select_file) {
                    long validFileCount = getValidFileCount();
                    // The limit is checked here and again per file in validateFile, because one
                    // pick can return several files.
                    if (validFileCount < 3L) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.setType("*/*");
                        String[] mimetypes = { "text/*", "application/*", "image/*", "audio/*", "video/*" };

                        //Lets the user to select multiple files or photos.
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                        //Filter files based on mime types
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

                        //Set initial directory
                        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, selectedUri);
                        startActivityForResult(intent, 106);
                    } else {

                        ToastUtil.showToast(
                                context,
                                R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
                                getString(R.string.msg_max_x_file_allowed, 3L),
                                ToastUtil.TOAST_TYPE.TOAST_TYPE_DANGER
                        );
                    }
                }
                return false;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 107) {
                if (data != null) {
                    selectedUri = data.getData();
                }
            } else if (requestCode == 106) {
                // Returning here also skips the super call at the end of the method.
                if (data == null) {
                    //user hit cancel
                    return;
                }

                List<Uri> uriList = new ArrayList<>();
                // A multiple selection arrives as ClipData, while a single pick may arrive only as
                // the intent's data URI, so both places are checked.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    for (int i = 0; i < count; i++)
                        uriList.add(data.getClipData().getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    uriList.add(data.getData());
                }

                for (Uri uri : uriList) {
                    try {
                        FileInfo fileInfo = FilePicker.extractAttachInfoFromUri(context, uri);
                        String warning = validateFile(fileInfo);

                        if (warning == null) {
                            String rmaFileDir = String.valueOf(getControllerHelper().getRmaFileController().getRmaFileDir(rmaNumber));
                            // The file keeps the picked name, so a second file with the same name
                            // would overwrite it on disk; validateFile rejects such names first.
                            String fileName = rmaFileDir + File.separator + fileInfo.getName();
                            File outputFile = new File(fileName);
                            String basePath = new File(rmaFileDir).getCanonicalPath();
                            // Canonical paths resolve ".." and links. A name such as "../x"
                            // resolves outside rmaFileDir, fails the prefix test and is thrown.
                            // The separator is added so that a sibling folder whose name merely
                            // begins with the base name also fails.
                            if (!outputFile.getCanonicalPath().startsWith(basePath + File.separator)) {
                                throw new IOException("Invalid file name: " + fileInfo.getName());
                            }
                            // If the file already exists this returns false, and the stream below
                            // then truncates and overwrites it.
                            outputFile.createNewFile();

                            // Both streams are closed however the copy ends; a failed copy
                            // leaves no partial file behind.
                            try (InputStream is=getContentResolver().openInputStream(fileInfo.getUri());
                                 OutputStream os=new FileOutputStream(outputFile)) {
                                byte[] buffer=new byte[1024];
                                int length;
                                // read returns -1 at end of stream, which ends the loop.
                                while((length=is.read(buffer))>0){
                                    os.write(buffer,0,length);
                                }
                            } catch (IOException e) {
                                // The exception is rethrown and lands in the IOException catch
                                // below, so that file gets no list entry and no toast.
                                outputFile.delete();
                                throw e;
                            }
                        }

                        RmaFile rmaFile = new RmaFile();
                        rmaFile.setRmaNumber(rmaNumber);
                        rmaFile.setFileName(fileInfo.getName());
                        rmaFile.setFileSize(fileInfo.getSize());
                        rmaFile.setWarning(warning);

                        // Rejected files are added to the list without being saved, so they show
                        // their warning and have no id.
                        if (warning == null) {
                            getControllerHelper().getRmaFileController().save(rmaFile);
                        }
                        rmaFileList.add(rmaFile);
                        adapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        // I/O failures, including the rejected path above, are only logged. Any
                        // other exception, for example from reading the file info, shows the
                        // attach-failed toast and the loop moves on to the next URI.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(
                                context,
                                R.drawable.ic_sentiment_very_dissatisfied_white_24dp,
                                getString(R.string.msg_unable_to_attach_the_file),
                                ToastUtil.TOAST_TYPE.TOAST_TYPE_DANGER
                        );
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns null when the file may be attached, otherwise the first warning found. Size is
     * checked first, then duplicate names, then the count limit, which is only checked when there
     * is no other warning.
     */
    private String validateFile(final FileInfo fileInfo) {
        String warning = null;

        // files larger than 5 MB are rejected
        if (fileInfo.getSize() > 5242880L)
            warning = getString(R.string.msg_max_file_size_allowed_is_x_mb, 5L);
        else {
            // The loop compares against every entry, rejected ones included, and does not stop at
            // the first match; any match sets the same warning.
            for(RmaFile rmaFile: rmaFileList) {
                if (rmaFile.getFileName().contentEquals(fileInfo.getName())) {
                    warning = getString(R.string.msg_duplicate_filename_exists);
                }
            }
        }

        if (warning == null && getValidFileCount() >= 3L) {
            warning = getString(R.string.msg_max_x_file_allowed, 3L);
        }

        return warning;
    }


    /**
     * Only entries with an id are deleted through the controller; a rejected entry exists only in
     * memory, so it is just dropped from the list.
     */
    private void deleteRmaFile(RmaFile rmaFile) {
        if (rmaFile.getRmaFileId() != null)
            getControllerHelper().getRmaFileController().delete(rmaFile);
        rmaFileList.remove(rmaFile);
        adapter.notifyDataSetChanged();
    }


    /**
     * Counts entries that have an id. Rejected entries never count toward the limit of three.
     */
    private int getValidFileCount () {
        int count = 0;
        for(RmaFile rmaFile: rmaFileList) {
            if (rmaFile.getRmaFileId() != null)
                count++;
        }
        return count;
    }


    private class RmaFileAdapter extends RecyclerView.Adapter<RmaFileAdapter.FormViewHolder> {
        @Override
        public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_rma_file, parent, false);
            return new FormViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(FormViewHolder viewHolder, int position) {
            RmaFile rmaFile = rmaFileList.get(position);
            viewHolder.tvFileName.setText(rmaFile.getFileName());
            viewHolder.tvFileSize.setText(rmaFile.getSmartFileSize());

            // Rows are white by default and a light orange when they carry a warning. The colour
            // is set in both cases because recycled views keep whatever was applied to them
            // before.
            int backgroundColor = Color.rgb(255, 255, 255);
            if (rmaFile.getWarning() != null) {
                // The warning area is also set on both branches, so a recycled row never keeps
                // another file's warning.
                viewHolder.llWarning.setVisibility(View.VISIBLE);
                viewHolder.tvWarning.setText(rmaFile.getWarning());
                backgroundColor = Color.rgb(255, 155, 119);
            } else {
                viewHolder.llWarning.setVisibility(View.GONE);
            }
            viewHolder.contentView.setBackgroundColor(backgroundColor);

            // rmaFile is captured for this binding, so the listener is replaced each time the view
            // is rebound to a different row.
            viewHolder.ivDelete.setOnClickListener(v -> {
                // Saved files ask for confirmation before deletion, while rejected entries are
                // removed at once.
                if (rmaFile.getRmaFileId() != null) {
                    getDialogUtil().showYesNoDialog(
                            getString(R.string.lbl_delete_file),
                            getString(R.string.msg_confirm_delete_file),
                            getString(R.string.lb_yes),
                            (dialog) -> { deleteRmaFile(rmaFile); },
                            getString(R.string.lb_no),
                            null
                    );
                }
                else {
                    deleteRmaFile(rmaFile);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rmaFileList.size();
        }

        /**
         * Looks up the row's child views once per inflated row, so binding only sets values.
         */
        public class FormViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout contentView;
            private final TextView tvFileName;
            private final TextView tvFileSize;
            private final LinearLayout llWarning;
            private final TextView tvWarning;
            private final ImageView ivDelete;

            public FormViewHolder(View v) {
                super(v);
                ivDelete = v.findViewById(R.id.ivDelete);
                contentView = v.findViewById(R.id.contentView);
                tvFileName = v.findViewById(R.id.tvFileName);
                tvFileSize = v.findViewById(R.id.tvFileSize);
                llWarning = v.findViewById(R.id.llWarning);
                tvWarning = v.findViewById(R.id.tvWarning);
            }
        }
    }

}
