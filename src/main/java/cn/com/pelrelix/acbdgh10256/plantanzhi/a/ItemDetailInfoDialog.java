/*
 * Shows the points a purchase needs next to the current balance. Confirming spends them through
 * OfferWallPoints, appends the song ids to the activated list kept by OfferAppConfig and starts a
 * download for each given song. If the balance is short, the dialog stays open with a notice and
 * nothing is recorded.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi.a;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.pelrelix.acbdgh10256.plantanzhi.R;
import cn.com.pelrelix.acbdgh10256.plantanzhi.entity.AudioFiles;
import cn.com.pelrelix.acbdgh10256.plantanzhi.utils.StartDownload;

import java.util.ArrayList;
import java.util.List;

import offerwall.OfferWallPoints;

/**
 * Asks for the points that paid songs need. Confirming spends them and activates the songs.
 */
public class ItemDetailInfoDialog extends Dialog {

	public ItemDetailInfoDialog(final Context context, String needScore,
			final List<String> songIdList, final List<AudioFiles> audioFiles) {
		super(context);
		setContentView(R.layout.item_detail_dialog);
		// needScore must be decimal integer text, or parseInt throws before the dialog is built.
		final int need = Integer.parseInt(needScore);
		final TextView text = (TextView) findViewById(R.id.item_detail_text);
		// need_score formats two numbers: the need and the balance read when the dialog is
		// created, for example a need of 2 with a balance of 0.
		text.setText(context.getString(R.string.need_score, need,
				OfferWallPoints.queryPoints(context)));
		findViewById(R.id.item_detail_confirm).setOnClickListener(
				new View.OnClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						if (!OfferWallPoints.spendPoints(context, need)) {
							text.setText(R.string.score_not_enough);
							return;
						}
						String pkg = context.getPackageName();
						List<String> ids = (List<String>) OfferAppConfig
								.getObjectFromFile(pkg,
										OfferAppConfig.ALREADY_LISTEN_SONGS_FILE_NAME);
						// A missing or unreadable file reads as null, so the first activation
						// starts a fresh list.
						if (ids == null) {
							ids = new ArrayList<String>();
						}
						ids.addAll(songIdList);
						OfferAppConfig.saveObjectToFile(pkg,
								OfferAppConfig.ALREADY_LISTEN_SONGS_FILE_NAME, ids);
						// A null list only activates the songs and downloads nothing.
						if (audioFiles != null) {
							for (AudioFiles info : audioFiles) {
								StartDownload.start(context, info);
							}
						}
						dismiss();
					}
				});
		findViewById(R.id.item_detail_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}
}
