/*
 * Shows the toll view model's wallet transaction history under an app bar, as a loader, an
 * empty-state screen or a scrolling list. On first composition it requests history only if the
 * list is still empty. Later requests go through the list state's loadMore hook and are made only
 * once some entries exist. Each entry is drawn by TransactionItem as a date, a note and a signed
 * coin amount, followed by a divider.
 */
package com.brarefen.world.composables.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.brarefen.world.R
import com.brarefen.world.composables.views.AppBar
import com.brarefen.world.models.Transaction
import com.brarefen.world.models.formatDate
import com.brarefen.world.ui.theme.YrWhite
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.ui.theme.white100
import com.brarefen.world.utils.loadMore
import com.brarefen.world.viewModels.MainViewModel
import com.brarefen.world.viewModels.TollViewModel

@Composable
fun TransactionHistoryScreen(
    modifier: Modifier, mainViewModel: MainViewModel,
    tollViewModel: TollViewModel
) {
    val showLoader = tollViewModel.showLoader
    val listState = rememberLazyListState()
    val transactionList = tollViewModel.transactionList

    // Keyed on Unit, so this runs once each time the screen enters composition. The empty check
    // skips a refetch when history is already held in the view model.
    LaunchedEffect(key1 = Unit, block = {
        if (transactionList.isEmpty())
            tollViewModel.getWalletHistory()
    })
    // The non-empty guard keeps this callback from sending a second request next to the initial
    // one from the LaunchedEffect while nothing has loaded yet.
    listState.loadMore(8) {
        if (transactionList.isNotEmpty())
            tollViewModel.getWalletHistory()
    }

    ConstraintLayout(
        modifier = modifier.background(YrWhite)
    ) {
        // All six references are created so the reference ids stay stable, even the unused ones
        val (appBar, noListData, unusedRef1, unusedRef2, productList, unusedRef3) = createRefs()

        AppBar(
            modifier = Modifier.constrainAs(appBar) {
                top.linkTo(parent.top)
            }.fillMaxWidth(),
            title = stringResource(R.string.trans_history),
            mainViewModel = mainViewModel
        )
        // The loader takes priority over both the empty state and the list, so the list is hidden
        // during any fetch, including a load-more one.
        if (showLoader.value) {
            LoadingScreen()
        } else if (transactionList.isEmpty()) {
            // Placed between the app bar's bottom and the parent's bottom, so the empty message
            // fills the space under the bar.
            EmptyListScreen(modifier = Modifier.constrainAs(noListData) {
                top.linkTo(appBar.bottom)
                bottom.linkTo(parent.bottom)
            }.fillMaxSize(), text = "No Transactions", imageDrawable = R.drawable.ic_no_chat)
        } else {
            LazyColumn(
                state = listState,
                modifier = Modifier.constrainAs(productList) {
                    top.linkTo(appBar.bottom)
                }.fillMaxSize()
            ) {

                // Items are addressed by index with no key, so each row is tied to its position in
                // transactionList.
                items(transactionList.size) { index ->
                    TransactionItem(transactionList[index])
                }
            }
        }
    }
}

@Composable
fun TransactionItem(transaction: Transaction) {
    // Only the exact string "credit" gives a plus sign. Any other value, including null or
    // "Credit", gives a minus, so type "debit" with amount 50 shows "-50".
    val sign = if (transaction.type == "credit") "+" else "-"

    // The three children each have weight 1f, so each takes an equal third of the row's width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 20.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // A missing createdAt is passed to formatDate as an empty string rather than null.
        Text(
            text = formatDate(transaction.createdAt ?: ""),
            modifier = Modifier.weight(1f),
            style = typography.headlineSmall
        )
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = transaction.notes ?: "",
                style = typography.headlineSmall
            )
        }
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "$sign${transaction.amount}",
                style = typography.headlineSmall
                    .copy(fontWeight = FontWeight.SemiBold)
            )
            Spacer(modifier = Modifier.width(4.dp))
            // Color.Unspecified draws the coin drawable in its own colors instead of tinting it.
            Icon(
                painter = painterResource(id = R.drawable.ic_coin),
                contentDescription = "Coin Icon",
                tint = Color.Unspecified,
                modifier = Modifier.size(16.dp),
            )
        }
    }
    // Emitted after the Row rather than inside it, so in the LazyColumn each item shows its row
    // and then a divider below it.
    HorizontalDivider(
        thickness = 1.dp,
        color = white100
    )
}
